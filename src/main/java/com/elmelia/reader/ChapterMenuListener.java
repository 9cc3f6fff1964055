package com.elmelia.reader;

import android.view.MenuItem;

/**
 * Handles a pick from the comparable-books menu; each item id is the index into comparableBooks.
 */
class ChapterMenuListener implements android.support.v7.widget.ax {
    final DisplayChapter chapter;

    ChapterMenuListener(DisplayChapter chp1) {
        chapter = chp1;
    }

    @Override
    public boolean a(MenuItem tmp) {
        int menuIndex = tmp.getItemId();

        VerseRef chapterRef = (VerseRef) chapter.comparableBooks.get(menuIndex);

        DisplayChapter.openComparableBook(chapter, chapterRef);

        return true;
	}
};
