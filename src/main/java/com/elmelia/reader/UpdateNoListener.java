/*
 * Negative-button listener for BookListUpdateTask's update dialog; declining does nothing and
 * leaves installed databases unchanged.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class UpdateNoListener implements DialogInterface.OnClickListener {
    final BookListUpdateTask task;

    UpdateNoListener(BookListUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
