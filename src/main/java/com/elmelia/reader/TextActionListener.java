package com.elmelia.reader;

import android.view.View;

/**
 * Saves a bookmark for the current text on click.
 */
class TextActionListener implements View.OnClickListener {

    final DisplayText reader;

    TextActionListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick (View v){
        reader.saveBookmark();
    }
}
