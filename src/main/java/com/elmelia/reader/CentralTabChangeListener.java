/*
 * Keeps the header of the main tabbed screen in step with the selected tab. It sets the title
 * text, the search-or-help icon, and shows or hides the content-reload icon and the language
 * selector. The Books tab shows the search icon, the reload icon and the language layout; every
 * other tab shows the help icon and hides both. The title is chosen by tab index 0, while the
 * icons are chosen by comparing the tag with the localized Books title.
 */
package com.elmelia.reader;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;

class CentralTabChangeListener implements TabHost.OnTabChangeListener 
{
	final Central central;

	CentralTabChangeListener(Central central) 
	{
		this.central = central;
	}

	public void onTabChanged(String tabTag) 
	{
		int active = Central.tabHost.getCurrentTab();
		
		// Set the title text
		String title;
		if(active == 0)
		{
			Database bookDB = MyApp.getCurrentBookSource();
			// The Books title appends the current source's collection, as in "Books: " followed by
			// the collection name.
			title = MyApp.resources.getString(R.string.tab_Books) + ": " + bookDB.collection;
		}
		else
		{
			// Other tabs take their stored title from tabTitles by index.
			title = (String)central.tabTitles.get(active);
		}
		central.titleView.setText(title);
		
		String booksTabTitle = MyApp.resources.getString(R.string.tab_Books);
		String wordsTabTitle = MyApp.resources.getString(R.string.tab_Words);
		int drawableId = R.drawable.ic_action_search;
		if(!tabTag.equals(booksTabTitle)) drawableId = R.drawable.ic_menu_help;
		Drawable icon = MyApp.resources.getDrawable(drawableId);
		central.helpIcon.setImageDrawable(icon);
		
		ImageView flagIcon = central.findViewById(R.id.change_lang_icon);
		int reloadIconVisibility = View.GONE;
		int flagVisibility= View.VISIBLE;
		
		if(tabTag.equals(booksTabTitle)) reloadIconVisibility= View.VISIBLE;
		else flagVisibility= View.GONE;
		central.changeContentIcon.setVisibility(reloadIconVisibility);
		central.languageLayout.setVisibility(flagVisibility);
	}
}
