package com.elmelia.reader;

import android.content.DialogInterface;

/**
 * Dialog button listener that does nothing, for buttons that only close the dialog.
 */
class ExternalAppCancelListener implements DialogInterface.OnClickListener {
    final DisplayChapter chapter;

    /**
     * Any button of an AlertDialog closes it after its listener returns, so this listener needs no
     * code of its own.
     */
    ExternalAppCancelListener(DisplayChapter chapter) {
        this.chapter = chapter;
    }

    // DialogInterface is an interface implemented by all dialogs in Android.
    // dialog is a reference to the dialog that we are exiting

    // Which indicates which button was clicked, and can be one of the following:
    // BUTTON_POSITIVE BUTTON_NEUTRAL BUTTON_NEGATIVE

	 @Override
	 public void onClick(DialogInterface dialog, int which) {
	 }
}
