package com.elmelia.reader;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineBackgroundSpan;

/**
 * Block quote of the purport, used in place of QuoteSpan: the quoted lines get a background colour,
 * a coloured bar of indicatorWidth px at the leading edge, and a leading margin of leadingMargin px.
 */
class QuoteSpanStyled implements LeadingMarginSpan, LineBackgroundSpan {

    final int backgroundColor;
    final int indicatorColor;
    final float indicatorWidth;
    final float leadingMargin;

    QuoteSpanStyled(int backgroundColor, int indicatorColor, float indicatorWidth, float leadingMargin) {
        this.backgroundColor = backgroundColor;
        this.indicatorColor = indicatorColor;
        this.indicatorWidth = indicatorWidth;
        this.leadingMargin = leadingMargin;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // Fractional pixels are dropped, so a leadingMargin of 12.7f gives a 12 px margin.
        return (int) leadingMargin;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top, int baseline, int bottom,
            CharSequence text, int start, int end, boolean first, Layout layout) {
        // The paint is shared with the text, so its style and colour are saved here and restored
        // after the bar is drawn.
        Paint.Style style = p.getStyle();
        int color = p.getColor();
        p.setStyle(Paint.Style.FILL);
        p.setColor(indicatorColor);
        // dir is -1 for right-to-left paragraphs, so the bar then grows to the left of x.
        c.drawRect(x, top, x + dir * indicatorWidth, bottom, p);
        p.setStyle(style);
        p.setColor(color);
    }

    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom,
            CharSequence text, int start, int end, int lnum) {
        // Only the colour is changed and restored; the paint's style is used as it comes.
        int color = p.getColor();
        p.setColor(backgroundColor);
        c.drawRect(left, top, right, bottom, p);
        p.setColor(color);
    }
}
