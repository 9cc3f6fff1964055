/*
 * Each popup item's id is used as the key into the reader's comparableBooks, and the book found
 * there is opened through openTextItem.
 */
package com.elmelia.reader;

import android.support.v7.widget.PopupMenu;
import android.view.MenuItem;

class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {

    final DisplayText reader;

    PopupMenuItemListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {

        int id = item.getItemId();
        ComparableBook vr = (ComparableBook) reader.comparableBooks.get(id);

        reader.openTextItem(vr);
        return true;
    }
}
