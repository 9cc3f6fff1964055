/*
 * On a long press, calls the reader's enableTextSelection and returns true, which marks the press
 * as handled.
 */
package com.elmelia.reader;

import android.view.View;

class DisplayLongClickListener implements View.OnLongClickListener {

    final DisplayText reader;

    DisplayLongClickListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public boolean onLongClick (View v){
        reader.enableTextSelection();
        return true;
    }
}
