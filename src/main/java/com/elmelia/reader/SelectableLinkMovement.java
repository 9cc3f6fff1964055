/*
 * Movement method that keeps links in a TextView tappable while still allowing arbitrary text
 * selection. A touch on a ClickableSpan selects the link on press and runs it on release. Other
 * touches go to the plain Touch handling for scrolling, and the caret defaults to the end of the
 * text.
 */
package com.elmelia.reader;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class SelectableLinkMovement extends LinkMovementMethod {
	private static SelectableLinkMovement sInstance;

	public static SelectableLinkMovement getInstance() {
		if (sInstance == null)
			sInstance = new SelectableLinkMovement();
		return sInstance;
	}

	@Override
	public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
		int action = event.getAction();

		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
			int x = (int) event.getX();
			int y = (int) event.getY();

			// Converts view coordinates to layout coordinates: with x 50, left padding 10 and
			// scrollX 30, the layout x is 70.
			x -= widget.getTotalPaddingLeft();
			y -= widget.getTotalPaddingTop();

			x += widget.getScrollX();
			y += widget.getScrollY();

			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			int off = layout.getOffsetForHorizontal(line, x);

			// A zero-width range at off returns every clickable span that covers that character.
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

			if (links.length != 0) {
				if (action == MotionEvent.ACTION_UP) {
					links[0].onClick(widget);
				} else if (action == MotionEvent.ACTION_DOWN) {
					Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
							buffer.getSpanEnd(links[0]));
				}
				// Consuming both press and release stops Touch from also acting on a link tap.
				return true;
			}
		}
		return Touch.onTouchEvent(widget, buffer, event);
	}

	@Override
	public void initialize(TextView widget, Spannable text) {
		Selection.setSelection(text, text.length());
	}

	@Override
	public boolean canSelectArbitrarily() {
		return true;
	}

    @Override
    public void onTakeFocus(TextView view, Spannable text, int dir) {
        // Moving focus forward or down keeps the existing selection once the view is laid out; any
        // other direction puts the caret at the end.
        if ((dir & (View.FOCUS_FORWARD | View.FOCUS_DOWN)) != 0) {
            if (view.getLayout() == null)
                Selection.setSelection(text, text.length());
        } else {
            Selection.setSelection(text, text.length());
        }
    }

}
