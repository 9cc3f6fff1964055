package com.elmelia.reader;

import android.os.Handler;
import android.os.Message;

/**
 * Handler for the daily update check started by BookList. The list shows no wait dialog and no
 * "latest version" toast, so the check's messages (arg1 1 and 2) are ignored; the update dialog
 * posted to it runs as usual.
 */
class BookListHandler extends Handler {
    final BookList bookList;

    BookListHandler(BookList bookList) {
        super();
        this.bookList = bookList;
    }

    /**
     * Runnables posted with post() bypass handleMessage, so the update dialog still appears.
     */
    @Override
    public void handleMessage(Message msg) {
    }
}
