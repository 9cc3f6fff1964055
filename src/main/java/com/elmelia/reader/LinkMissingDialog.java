/*
 * Runnable that LinkResolveTask posts to the UI thread when the linked database is missing. It
 * shows an alert naming the book and host in upper case and titled with the link path; Yes opens
 * downloads and No closes the link activity.
 */
package com.elmelia.reader;

import android.app.AlertDialog;

class LinkMissingDialog implements Runnable {
	final LinkResolveTask task;
	
	LinkMissingDialog(LinkResolveTask tsk) {
		task = tsk;
	}
	
	@Override
	public void run() {
		String message = String.format(MyApp.resources.getString(R.string.msg_LinkedDatabaseMissing), task.link.grBook.toUpperCase(), task.link.grHost.toUpperCase());
        new AlertDialog.Builder(task.link)
        .setIcon(R.drawable.elmelia)
        .setTitle(MyApp.resources.getString(R.string.title_LinksOpener) + ":" + task.link.linkPath)
        .setMessage(message)
        .setPositiveButton("Yes", new LinkMissingConfirmListener(this))
        .setNegativeButton("No", new LinkMissingCancelListener(this))
        .show();
	}
}
