/*
 * Click handler that asks its ChapterList to show its menu.
 */
package com.elmelia.reader;

import android.view.View;

class ChapterListMenuClickListener implements View.OnClickListener 
{
	final ChapterList chapterList;

	ChapterListMenuClickListener(ChapterList chapterList) 
	{
		this.chapterList = chapterList;
	}

	public void onClick(View v) 
	{
		chapterList.showMenu();
	}
}
