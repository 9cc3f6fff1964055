/*
 * Click handler that opens the options menu of the DisplayChapter it was built with.
 */
package com.elmelia.reader;

import android.view.View;

class ChapterActionClickListener implements View.OnClickListener {
	final DisplayChapter chapter;

	ChapterActionClickListener(DisplayChapter chapter) {
		this.chapter = chapter;
	}

	@Override
	public void onClick(View v) {
		chapter.showOptionsMenu();
	}
}
