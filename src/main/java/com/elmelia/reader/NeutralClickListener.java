/*
 * Dialog button listener that keeps a Central reference; its click handler is empty, so a click
 * triggers no action of its own.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class NeutralClickListener implements DialogInterface.OnClickListener {
	final Central central;

	NeutralClickListener(Central central) {
		this.central = central;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		
	}
}
