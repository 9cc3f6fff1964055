/*
 * Click handler that switches the bound DisplayChapter's display mode on each tap.
 */
package com.elmelia.reader;

import android.view.View;

class ChapterNavClickListener implements View.OnClickListener {
	final DisplayChapter chapter;

	ChapterNavClickListener(DisplayChapter chapter) {
		this.chapter = chapter;
	}

	@Override
	public void onClick(View v) {
		chapter.toggleDisplayMode();
	}
}
