/*
 * A Handler tied to a reader; its handleMessage is empty, so it ignores every message.
 */
package com.elmelia.reader;

import android.os.Handler;
import android.os.Message;

class DisplayTextHandler extends Handler {

    final DisplayText reader;

    DisplayTextHandler(DisplayText dt) {
        this.reader=dt;
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
