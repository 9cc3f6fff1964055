/*
 * Each click on its view calls toggleSanskrit on the reader it was built with.
 */
package com.elmelia.reader;

import android.view.View;

class SanskritButtonListener implements View.OnClickListener {

    final DisplayText reader;

    SanskritButtonListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick (View v){
        reader.toggleSanskrit();
    }
}
