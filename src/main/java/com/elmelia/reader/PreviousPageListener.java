/*
 * Calls the reader's navigateText with -1 on each click, stepping opposite to the next-page
 * listener.
 */
package com.elmelia.reader;

import android.view.View;

class PreviousPageListener implements View.OnClickListener {

    final DisplayText reader;

    PreviousPageListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick (View v){
        reader.navigateText(-1);
    }
}
