/*
 * Handles the search results popup: going home, changing the list text size, or rerunning the
 * search over another field. Each handled item returns true and unknown ids return false.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.view.MenuItem;

class SearchResultsMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
	final DisplaySearchResults results;
	
	SearchResultsMenuListener(DisplaySearchResults dsr) {
		results = dsr;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.tmenu_home:
            Intent centralTabs = new Intent(results.context, Central.class);
            centralTabs.putExtra("FirstTab",0);
            results.startActivity(centralTabs);
			return true;
		case R.id.tmenu_font_inc:
            results.listTextSize++;
            // Saved under the same preference key as the chapter list's size, so a change here
            // also changes the size stored for the chapter list.
            MyApp.prefs.edit().putString(MyApp.resources.getString(R.string.pr_text_list_size), String.valueOf(results.listTextSize)).commit();
            results.adapter.notifyDataSetChanged();
            return true;
		case R.id.tmenu_font_dec:
            // The size never drops below 1, but it is saved either way.
            if (results.listTextSize > 1)
            	results.listTextSize--;
            MyApp.prefs.edit().putString(MyApp.resources.getString(R.string.pr_text_list_size), String.valueOf(results.listTextSize)).commit();
            results.adapter.notifyDataSetChanged();
            return true;
		case R.id.tmenu_srch_sanskrit:
            // Each search item only sets the type string later passed to searchTexts, then
            // restarts the search.
            results.searchType = "translit";
            results.startSearch();
			return true;
		case R.id.tmenu_srch_text:
            results.searchType = "transl2";
            results.startSearch();
			return true;
		case R.id.tmenu_srch_purp:
            results.searchType = "comment";
            results.startSearch();
			return true;
		case R.id.tmenu_srch_all:
            results.searchType = "textindex";
            results.startSearch();
			return true;
		default:
			return false;
		}
	}
};
