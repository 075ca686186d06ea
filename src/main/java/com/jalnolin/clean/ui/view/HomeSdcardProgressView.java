/*
 * Draws a rounded track across the padded area and, over it, a rounded bar whose length is used /
 * total of that width. setProgress and setProgressColor only store values and invalidate. onDraw
 * does all the geometry and reuses one RectF for both shapes.
 */
package com.jalnolin.clean.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The used-space bar of a storage block on the home page.
 */
public class HomeSdcardProgressView extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private long used;
    private long total;

    public HomeSdcardProgressView(Context context) {
        this(context, null);
    }

    public HomeSdcardProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(0x33000000);
        progressPaint.setColor(Color.parseColor("#3F7FE8"));
    }

    public void setProgress(long used, long total) {
        this.used = used;
        this.total = total;
        invalidate();
    }

    public void setProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // A corner radius of half the height gives fully round ends.
        float r = h / 2f;
        rect.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + w, getPaddingTop() + h);
        canvas.drawRoundRect(rect, r, r, trackPaint);
        // No bar is drawn when total or used is zero or negative, which also avoids a division by
        // zero.
        if (total > 0 && used > 0) {
            // A used value above total is capped at a full bar.
            float fraction = Math.min(1f, (float) used / total);
            // The bar is at least h wide so its round ends form a circle. With w 300, h 12 and 1%
            // used, the bar is 12 px rather than 3.
            rect.right = getPaddingLeft() + Math.max(h, w * fraction);
            canvas.drawRoundRect(rect, r, r, progressPaint);
        }
    }
}
