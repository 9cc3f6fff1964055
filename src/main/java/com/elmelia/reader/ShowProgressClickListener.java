/*
 * Positive-button handler for UpdateChecker's feature dialog: it shows a "please wait" progress
 * dialog, stores it in checker.progressDialog for SubscriptionTask to dismiss, and starts that
 * task.
 */
package com.elmelia.reader;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class ShowProgressClickListener implements DialogInterface.OnClickListener {
	final UpdateChecker checker;

	ShowProgressClickListener(UpdateChecker checker) {
		this.checker = checker;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		checker.progressDialog =
			ProgressDialog.show(checker.context, "", checker.context
				.getResources().getString(R.string.msg_PleaseWait));
		new SubscriptionTask(checker).execute();
	}
}
