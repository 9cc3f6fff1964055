/*
 * On click, shows a please-wait progress dialog in Central and starts an AppUpdateChecker thread
 * that is given Central's handler for reporting back.
 */
package com.elmelia.reader;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class CheckUpdatesClickListener implements DialogInterface.OnClickListener {
    final Central central;

    CheckUpdatesClickListener(Central central) {
        this.central = central;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Stored in central.progressDialog so that CentralHandler can dismiss it when it receives
        // a message with arg1 of 1.
        central.progressDialog = ProgressDialog.show(central.context, "",
                central.getResources().getString(R.string.msg_PleaseWait));
        AppUpdateChecker updater = new AppUpdateChecker(central.context, central.handler);
        updater.checkThread.start();
    }
}
