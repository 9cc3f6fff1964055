/*
 * Click handler that starts the bound DisplayChapter's search request.
 */
package com.elmelia.reader;

import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final DisplayChapter chapter;

	SearchClickListener(DisplayChapter chapter) {
		this.chapter = chapter;
	}

	@Override
	public void onClick(View v) {
		chapter.onSearchRequested();
	}
}
