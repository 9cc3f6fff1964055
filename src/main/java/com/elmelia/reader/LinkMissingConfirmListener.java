/*
 * For the Yes button of the missing-database dialog: opens the downloadable files list from the
 * link activity, then finishes that activity so going back does not return to it.
 */
package com.elmelia.reader;

import android.content.DialogInterface;
import android.content.Intent;

class LinkMissingConfirmListener implements DialogInterface.OnClickListener {
	final LinkMissingDialog dialog;
	
	LinkMissingConfirmListener(LinkMissingDialog dlg) {
		dialog = dlg;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		Intent intent = new Intent(dialog.task.link, ShowDownloadableFiles.class);
		dialog.task.link.startActivity(intent);
		dialog.task.link.finish();
	}
}
