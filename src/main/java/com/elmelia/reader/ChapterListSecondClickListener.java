package com.elmelia.reader;

import android.view.View;

/**
 * Starts a chapter list search.
 */
class ChapterListSecondClickListener implements View.OnClickListener 
{
	final ChapterList chapterList;

	ChapterListSecondClickListener(ChapterList chapterList) 
	{
		this.chapterList = chapterList;
	}

	public void onClick(View v) 
	{
		chapterList.search();
	}
}
