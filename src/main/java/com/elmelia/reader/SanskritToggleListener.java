/*
 * Behaves the same as the button listener: every click calls the reader's toggleSanskrit.
 */
package com.elmelia.reader;

import android.view.View;

class SanskritToggleListener implements View.OnClickListener {

    final DisplayText reader;

    SanskritToggleListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick (View v){
        reader.toggleSanskrit();
    }
}
