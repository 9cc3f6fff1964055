/*
 * A TextView that drops window focus changes while the wait flag set by setWindowFocusWait is
 * true.
 */
package com.elmelia.reader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CABTextView extends TextView {

    private boolean windowFocusWaiting;

    public CABTextView(Context context) {
        super(context);
    }

    public CABTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CABTextView(Context context, AttributeSet attrs,
                       int defStyle) {

        super(context, attrs, defStyle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        // While waiting, the superclass never sees the focus change, so none of its focus handling
        // runs.
        if (!windowFocusWaiting)
            super.onWindowFocusChanged(hasWindowFocus);
    }

    public void setWindowFocusWait(boolean wait) {
        windowFocusWaiting = wait;
    }
}
