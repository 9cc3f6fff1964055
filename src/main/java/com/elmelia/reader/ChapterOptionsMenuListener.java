/*
 * Dispatches the chapter screen's options popup: display mode, home, bookmark, sharing, notes, the
 * translation and comparison pickers, and text size. Each handled item returns true; unknown ids
 * return false so the menu can pass them on.
 */
package com.elmelia.reader;

import android.content.Intent;
import android.view.MenuItem;

class ChapterOptionsMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
	final DisplayChapter chapter;
	
	ChapterOptionsMenuListener(DisplayChapter chapter) {
		this.chapter = chapter;
	}
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.tmenu_show_sanskrit:
			chapter.toggleDisplayMode();
			return true;
        case R.id.tmenu_home:
            Intent centralTabs = new Intent(chapter.context, Central.class);
            centralTabs.putExtra("FirstTab",0);
            chapter.startActivity(centralTabs);
			return true;
        case R.id.tmenu_bookmark:
            chapter.addBookmark();
            return true;
        case R.id.tmenu_read_aloud:
            chapter.shareChapter(false);
            return true;
		case R.id.tmenu_allnotes:
            chapter.openChapterNotes();
			return true;
		case R.id.tmenu_translate:
            // Both pickers use showComparableBooks, true for translation and false for comparison,
            // and open only when checkFeature allows the feature.
            if (MyApp.updateChecker.checkFeature(12, chapter.context, true)){
            	chapter.showComparableBooks(true);
            }
            return true;
        case R.id.tmenu_compare:
            if (MyApp.updateChecker.checkFeature(13, chapter.context, true)) {
                chapter.showComparableBooks(false);
            }
            return true;
		case R.id.tmenu_font_inc:
            chapter.textSize++;
            // The size is saved as a string under the same key SearchResultsMenuListener uses, so
            // both lists share one stored size; notifyDataSetChanged redraws the rows with it.
            MyApp.prefs.edit().putString(MyApp.resources.getString(R.string.pr_text_list_size), String.valueOf(chapter.textSize)).commit();
            chapter.adapter.notifyDataSetChanged();
            return true;
		case R.id.tmenu_font_dec:
            // The size never drops below 1: at 1 it stays 1 but is still saved.
            if (chapter.textSize > 1)
            	chapter.textSize--;
            MyApp.prefs.edit().putString(MyApp.resources.getString(R.string.pr_text_list_size), String.valueOf(chapter.textSize)).commit();
            chapter.adapter.notifyDataSetChanged();
            return true;
		default:
			return false;
		}
	}
};
