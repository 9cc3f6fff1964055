/*
 * Restores the reader's saved scroll offset during layout. Each global layout pass increments a
 * counter kept on the reader, and the scroll view is moved to mScrollPos whenever that offset is
 * positive.
 */
package com.elmelia.reader;

import android.os.Build;
import android.util.Log;
import android.view.ViewTreeObserver;

class ScrollOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final DisplayText reader;

    ScrollOnLayoutListener(DisplayText dt) {
        this.reader = dt;
    }

    // Fires on each layout pass; the listener removes itself after the third one
    @Override
    public void onGlobalLayout() {

        reader.layoutPassCount++;
        Log.v("DEBUG", "OnGlobalLayoutListener:" + reader.layoutPassCount);

        // The shared counter is reset to 0 here so that a later registration counts again from 1.
        // This third pass still applies the scroll below.
        if (reader.layoutPassCount == 3) {

            // Before Jelly Bean only the older, deprecated removal method exists.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                reader.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                reader.scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            reader.layoutPassCount = 0;
            Log.v("DEBUG", "OnGlobalLayoutListener:" + reader.layoutPassCount);
        }

        if (reader.mScrollPos > 0) {
            reader.scrollView.scrollTo(0, reader.mScrollPos);

            Log.v("DEBUG", "ScrollText!!!: scrolled to:" + String.valueOf(reader.mScrollPos));
        }
    }
}
