package com.elmelia.reader;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A title view that shrinks its text, never below the minimum size, until it fits its width
 * within its line limit; each new text or width starts again from the layout's size.
 */
public class AutoResizeTextView extends TextView {
	private float maxTextSize;
	private float minTextSize = 8;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Captured once from the layout attributes. Every fit restarts from this size, so the text
		// can grow back after shrinking.
		maxTextSize = getTextSize();
	}

	/**
	 * Sets the smallest size, in sp, the text may shrink to.
	 */
	public void setMinTextSize(float minSize) {
		minTextSize = minSize;
		fitText(getWidth());
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		fitText(getWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// A change in height alone keeps the current size.
		if (w != oldw)
			fitText(w);
	}

	private void fitText(int viewWidth) {
		int width = viewWidth - getCompoundPaddingLeft() - getCompoundPaddingRight();
		// Called from the TextView constructor before maxTextSize is set, and before layout.
		if (maxTextSize == 0 || width <= 0)
			return;
		int lines = getMaxLines();
		// Unset or unlimited line counts are treated as one line. The space budget is width times
		// lines.
		if (lines < 1 || lines == Integer.MAX_VALUE)
			lines = 1;
		float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, minTextSize, getResources().getDisplayMetrics());
		String text = getText().toString();
		TextPaint paint = new TextPaint(getPaint());
		float size = maxTextSize;
		paint.setTextSize(size);
		// Shrinks 1 px per step. For example, with a 32 px floor it stops at 32 px even if the
		// text is still too wide.
		while (size - 1 >= minSize && paint.measureText(text) > (float) width * lines) {
			size--;
			paint.setTextSize(size);
		}
		// Set in pixels, since size is already converted and must not be scaled again as sp.
		super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
}
