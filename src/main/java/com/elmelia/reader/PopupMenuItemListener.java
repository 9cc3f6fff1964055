package com.elmelia.reader;

import android.view.MenuItem;

/**
 * Popup menu callback; each item id is an index into the list of comparable books.
 */
class PopupMenuItemListener implements android.support.v7.widget.ax {

    final DisplayText reader;

    PopupMenuItemListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public boolean a(MenuItem item) {

        int id = item.getItemId();
        VerseRef vr = reader.comparableBooks.get(id);

        reader.showComparisonDialog(vr);
        return true;
    }
}
