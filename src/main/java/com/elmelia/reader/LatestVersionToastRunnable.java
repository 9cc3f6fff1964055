/*
 * Runnable that CentralHandler posts to the main looper; it shows a long toast saying the latest
 * version is installed, using Central's context.
 */
package com.elmelia.reader;

import android.widget.Toast;

class LatestVersionToastRunnable implements Runnable {
    final CentralHandler handler;

    LatestVersionToastRunnable(CentralHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        Toast.makeText(this.handler.central.context, MyApp.resources.getString(R.string.msg_latest_version_installed), Toast.LENGTH_LONG).show();
    }
}
