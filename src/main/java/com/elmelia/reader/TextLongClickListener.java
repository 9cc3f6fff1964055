/*
 * A long press on its view calls enableTextSelection on the reader and returns true, consuming the
 * press.
 */
package com.elmelia.reader;

import android.view.View;

class TextLongClickListener implements View.OnLongClickListener {

    final DisplayText reader;

    TextLongClickListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public boolean onLongClick (View v){
        reader.enableTextSelection();
        return true;
    }
}
