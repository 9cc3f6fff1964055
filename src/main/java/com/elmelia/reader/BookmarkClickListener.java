/*
 * Forwards each click on its view to saveBookmark on the reader it was built with.
 */
package com.elmelia.reader;

import android.view.View;

class BookmarkClickListener implements View.OnClickListener {

    final DisplayText reader;

    BookmarkClickListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick (View v){
        reader.saveBookmark();
    }
}
