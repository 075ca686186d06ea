/*
 * Draws its image and then a blue bar over it, from the left edge across rate of its width;
 * setRate clamps the value and asks for a redraw.
 */
package com.jalnolin.clean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A bar filled to the given share (0..1) of its width.
 */
public class UsageImageView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float rate;

    public UsageImageView(Context context) {
        this(context, null);
    }

    public UsageImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff2f80ed);
    }

    public void setRate(float rate) {
        // Values are clamped to 0..1, so 1.4 becomes 1 and -0.2 becomes 0. A rate of 0.25 on a 200
        // px wide view fills 50 px.
        this.rate = Math.max(0f, Math.min(1f, rate));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super.onDraw, so the bar covers the image.
        canvas.drawRect(0, 0, getWidth() * rate, getHeight(), paint);
    }
}
