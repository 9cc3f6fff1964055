/*
 * When run, scrolls the reader's scroll view vertically to the saved mScrollPos, with no
 * horizontal offset, and logs the position.
 */
package com.elmelia.reader;

import android.util.Log;

class ScrollRestoreRunnable implements Runnable {

    final DisplayText reader;

    ScrollRestoreRunnable(DisplayText dt) {
        this.reader = dt;
    }

    @Override
    public void run() {
        reader.scrollView.scrollTo(0, reader.mScrollPos);
        Log.d("DEBUG", "-!-onResume() -scrolled to "+reader.mScrollPos);
    }
}
