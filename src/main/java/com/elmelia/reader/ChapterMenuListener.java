/*
 * Opens the comparable book picked in a popup menu, using the item id as its index into
 * chapter.comparableBooks.
 */
package com.elmelia.reader;

import android.view.MenuItem;

class ChapterMenuListener implements android.support.v7.widget.PopupMenu.OnMenuItemClickListener {
    final DisplayChapter chapter;

    ChapterMenuListener(DisplayChapter chapter) {
        this.chapter = chapter;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The menu must be built with item ids equal to list positions; any other id picks the
        // wrong book or an index out of range.
        int menuIndex = item.getItemId();

        ComparableBook chapterRef = (ComparableBook) chapter.comparableBooks.get(menuIndex);

        chapter.openComparableBook(chapterRef);

        return true;
	}
};
