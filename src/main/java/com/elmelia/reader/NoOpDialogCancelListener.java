/*
 * A dialog button listener that holds a reader but takes no action on any click.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class NoOpDialogCancelListener implements DialogInterface.OnClickListener {

    final DisplayText reader;

    NoOpDialogCancelListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
       // Do nothing.
    }
}
