/*
 * Builds and shows the update prompt. The checker posts it to its handler, so it runs on that
 * handler's thread. The message joins fixed text with the fetched release notes. Yes starts the
 * download, No does nothing, and the neutral button opens the notes page.
 */
package com.elmelia.reader;

import android.app.AlertDialog;

class ShowUpdateDialog implements Runnable {
	
	final AppUpdateChecker owner;
	
	ShowUpdateDialog(AppUpdateChecker checker) {
		owner = checker;
	}
	
	@Override
	public void run() {
		AlertDialog alert = new AlertDialog.Builder(owner.context)
		                         .setIcon(R.drawable.elmelia)
		                         .setTitle(MyApp.resources.getString(R.string.text_app_update_title))
		                         .setMessage(MyApp.resources.getString(R.string.text_app_update_message) + "\n\n" + owner.whatsNew)
		                         .setPositiveButton("Yes", new StartDownloadListener(this))
		                         .setNegativeButton("No", new IgnoreClickListener(this))
		                         .setNeutralButton(MyApp.resources.getString(R.string.btn_whats_new), new OpenWhatsNewListener(this))
		                         .show();
	}
	
}
