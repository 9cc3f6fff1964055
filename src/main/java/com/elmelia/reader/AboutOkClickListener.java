/*
 * Dialog button listener that keeps a Central reference, but its click handler is empty and takes
 * no action.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class AboutOkClickListener implements DialogInterface.OnClickListener {
	final Central central;

	AboutOkClickListener(Central central) {
		this.central = central;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
