/*
 * A URLSpan that keeps the parent's link drawing but turns off the underline;
 * DisplayText.replaceUrlSpans puts it in place of plain URLSpans.
 */
package com.elmelia.reader;

import android.text.TextPaint;
import android.text.style.URLSpan;

class URLSpanNoUnderline extends URLSpan {
    final DisplayText reader;

    public URLSpanNoUnderline(DisplayText reader, String url) {
        super(url);
        this.reader = reader;
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        super.updateDrawState(ds);

        ds.setUnderlineText(false);
    }
}
