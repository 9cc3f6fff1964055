/*
 * Like the other long-press listeners, calls the reader's enableTextSelection and returns true to
 * consume the press.
 */
package com.elmelia.reader;

import android.view.View;

class TranslitLongClickListener implements View.OnLongClickListener {

    final DisplayText reader;

    TranslitLongClickListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public boolean onLongClick (View v){
        reader.enableTextSelection();
        return true;
    }
}
