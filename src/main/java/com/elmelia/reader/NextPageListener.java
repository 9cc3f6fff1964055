/*
 * Calls the reader's navigateText with 1 on each click, the counterpart of the listener that
 * passes -1.
 */
package com.elmelia.reader;

import android.view.View;

class NextPageListener implements View.OnClickListener {

    final DisplayText reader;

    NextPageListener(DisplayText dt) {
        this.reader = dt;
    }


    @Override
    public void onClick(View v) {
        reader.navigateText(1);
    }
}
