/*
 * Draws a drawable inline in text, centred vertically on its line. getSize reports the drawable's
 * right bound as the width and rewrites the line's font metrics from the drawable and font
 * heights. draw then shifts the canvas so the drawable sits midway between the line's top and
 * bottom.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fontMetricsInt != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;
            // Example: a 40px drawable and a 32px font give centerY 20 and fontRadio 8. Ascent and
            // top become -28, and descent and bottom become 12, a 40px line.
            int centerY = drHeight / 2;
            int fontRadio = fontHeight / 4;
            int e = centerY - fontRadio;

            fontMetricsInt.ascent = -centerY - fontRadio;
            fontMetricsInt.top = fontMetricsInt.ascent;
            fontMetricsInt.bottom = e;
            fontMetricsInt.descent = e;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        canvas.save();
        // The bounds' bottom is used as the drawable height here, and half the spare line height
        // is added below top.
        int transY = (bottom - top - b.getBounds().bottom)/2 + top;
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
