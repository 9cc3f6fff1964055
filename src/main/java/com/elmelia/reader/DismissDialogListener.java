/*
 * View click listener that dismisses the dialog it was built with; the stored Central reference is
 * not used by the click.
 */
package com.elmelia.reader;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {
	final Central central;
	final Dialog dialog;

	DismissDialogListener(Central central, Dialog dialog) {
		this.central = central;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
