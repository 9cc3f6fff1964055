/*
 * On a dialog click, starts the ShowDownloadableFiles activity from Central's context. This is the
 * same screen UpdateYesListener opens when an update is accepted.
 */
package com.elmelia.reader;

import android.content.DialogInterface;
import android.content.Intent;

class OpenDownloadsListener implements DialogInterface.OnClickListener {
    final Central central;

    OpenDownloadsListener(Central central) {
        this.central = central;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(central.context, ShowDownloadableFiles.class);
        central.startActivity(intent);
    }
}
