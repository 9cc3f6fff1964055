/*
 * Holds a reader and ignores every dialog button click, because its onClick body is empty.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener  {

    final DisplayText reader;

    NoOpDialogListener(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
