/*
 * Dialog button listener for a skip choice; its click handler is empty, so choosing it takes no
 * action.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class SkipClickListener implements DialogInterface.OnClickListener {
	final Central central;

	SkipClickListener(Central central) {
		this.central = central;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Skip
	}
}
