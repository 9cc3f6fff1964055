/*
 * Handles Yes by creating a cancellable horizontal progress dialog, storing it on the checker and
 * showing it, and then starting DownloadApkTask. The field must be set before execute because the
 * task writes its progress to it.
 */
package com.elmelia.reader;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class StartDownloadListener implements DialogInterface.OnClickListener {
	
	final ShowUpdateDialog owner;
	
	StartDownloadListener(ShowUpdateDialog updateDialog) {
		owner = updateDialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.owner.progressDialog = new ProgressDialog(owner.owner.context);
	  owner.owner.progressDialog.setCancelable(true);
	  owner.owner.progressDialog.setMessage(MyApp.resources.getString(R.string.msg_pls_wait_loading));
	  owner.owner.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	  owner.owner.progressDialog.show();
	  DownloadApkTask task = new DownloadApkTask(owner.owner);
	  // cancel(false) doesn't interrupt the worker. The task notices the cancellation after its
	  // next chunk.
	  owner.owner.progressDialog.setOnCancelListener(d -> task.cancel(false));
	  task.execute();
	}
	
}
