/*
 * Negative-button handler for UpdateChecker's feature dialog; its click does nothing itself, so
 * closing the dialog is the only effect.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
	final UpdateChecker checker;

	CancelClickListener(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
