package com.elmelia.reader;

import android.view.View;

/**
 * Opens the chapter list menu.
 */
class ChapterListRefreshClickListener implements View.OnClickListener 
{
	final ChapterList chapterList;

	ChapterListRefreshClickListener(ChapterList chapterList) 
	{
		this.chapterList = chapterList;
	}

	public void onClick(View v) 
	{
		chapterList.showMenu();
	}
}
