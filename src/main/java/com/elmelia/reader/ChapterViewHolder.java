/*
 * Holds the page-count, number, title and notes-bar views of one chapter row.
 */
package com.elmelia.reader;

import android.view.View;
import android.widget.TextView;

class ChapterViewHolder {
	TextView pageCountView;
	TextView chapterNumberView;
	TextView chapterTitleView;
	View notesBar;
}
