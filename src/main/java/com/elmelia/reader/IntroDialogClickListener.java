/*
 * Passes the index of the chosen dialog item straight to changeTextSize, so the item order must
 * match what that method expects.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class IntroDialogClickListener implements DialogInterface.OnClickListener {
	final DisplayIntro intro;
	
	IntroDialogClickListener(DisplayIntro intro) {
		this.intro = intro;
	}
	
	@Override
    public void onClick(DialogInterface dialog, int item) {
		intro.changeTextSize(item);
	}
}
