/*
 * Reacts to messages by their arg1 code: 1 dismisses Central's progress dialog, and 2 posts a
 * "latest version installed" toast to the main looper. Any other code does nothing, and exceptions
 * are printed instead of being thrown.
 */
package com.elmelia.reader;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CentralHandler extends Handler {
    final Central central;

    CentralHandler(Central central) {
        super();
        this.central = central;
    }
    @Override
    public void handleMessage(Message msg) {
        try {
            Message msgNew = obtainMessage();
            if (msg.arg1 == 1)
                central.progressDialog.dismiss();
            if (msg.arg1 == 2) {
                // Posting through a main-looper handler makes the toast appear on the main thread,
                // whichever looper this handler is bound to.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new LatestVersionToastRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
