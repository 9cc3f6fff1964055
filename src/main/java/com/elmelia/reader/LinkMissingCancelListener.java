/*
 * When the missing-database dialog's No button is pressed, closes the link activity its task
 * belongs to.
 */
package com.elmelia.reader;

import android.content.DialogInterface;

class LinkMissingCancelListener implements DialogInterface.OnClickListener {
	final LinkMissingDialog dialog;
	
	LinkMissingCancelListener(LinkMissingDialog dlg) {
		dialog = dlg;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		dialog.task.link.finish();
	}
}
