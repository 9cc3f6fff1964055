/*
 * Handles the update prompt's "No" button. It does nothing, so the dialog simply closes.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class IgnoreClickListener implements DialogInterface.OnClickListener {
	
	final ShowUpdateDialog owner;
	
	IgnoreClickListener(ShowUpdateDialog updateDialog) {
		owner = updateDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// ignore the update for now
	}

}
