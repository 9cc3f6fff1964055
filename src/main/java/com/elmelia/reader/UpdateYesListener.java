/*
 * Positive-button listener for BookListUpdateTask's update dialog; accepting opens the
 * ShowDownloadableFiles activity.
 */
package com.elmelia.reader;

import android.content.DialogInterface;
import android.content.Intent;

class UpdateYesListener implements DialogInterface.OnClickListener {
    final BookListUpdateTask task;

    UpdateYesListener(BookListUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dlg, int which) {
        // Uses the task's BookList both as the intent's context and to start the activity.
        Intent intent = new Intent(task.bookList.context, ShowDownloadableFiles.class);
        task.bookList.startActivity(intent);
    }
}
