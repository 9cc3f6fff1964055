/*
 * Runs the version check off the UI thread. It reads the server's version number, compares it with
 * the installed versionCode, and reports through the checker's handler. After reading both, it
 * sends arg1 = 1. It then either fetches the release notes and posts the dialog, or sends arg1 =
 * 2.
 */
package com.elmelia.reader;

import android.os.Message;

class UpdateCheckThread extends Thread {
	
	final AppUpdateChecker owner;
	
	UpdateCheckThread(AppUpdateChecker checker) {
		owner = checker;
	}
	
	@Override public void run() {
		try {
			Message msg = new Message();
			// An empty or non-numeric reply throws NumberFormatException, which the catch below
			// handles.
			int currentVersion = Integer.valueOf(owner.fetchText(MyApp.elmeLiaServer + "/upd/currentversion_pro.txt").trim());
			int version = owner.context.getPackageManager().getPackageInfo(owner.context.getPackageName(), 0).versionCode;
			msg.arg1 = 1;
			owner.handler.sendMessage(msg);
			if (currentVersion > version) {
				owner.whatsNew = owner.fetchText(MyApp.elmeLiaServer + "/upd/whatsnew_pro.txt");
				owner.handler.post( owner.showDialogTask);
			}
			else {
				// A fresh Message is built because the one already sent belongs to the handler's
				// queue.
				msg = new Message();
				msg.arg1 = 2;
				owner.handler.sendMessage(msg);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// An unreadable reply still closes the wait dialog.
			Message msg = new Message();
			msg.arg1 = 1;
			owner.handler.sendMessage(msg);
		}
	}
	
}
