/*
 * Click handler that starts a search in its ChapterList, whatever view was clicked.
 */
package com.elmelia.reader;

import android.view.View;

class ChapterListSearchClickListener implements View.OnClickListener 
{
	final ChapterList chapterList;

	ChapterListSearchClickListener(ChapterList chapterList) 
	{
		this.chapterList = chapterList;
	}

	public void onClick(View v) 
	{
		chapterList.search();
	}
}
