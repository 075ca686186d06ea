/*
 * Shows a quarter arc that spins while running is set, freezes where it is when stopped, and
 * becomes a whole ring once finished. The spin is driven by onDraw itself: each frame it advances
 * the angle and schedules the next redraw, so it stops as soon as running turns false.
 */
package com.jalnolin.clean.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A turning arc while a scan runs; a full ring once it finished.
 */
public class ScanProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Set only by startProgress; keeps the redraw loop going.
     */
    private boolean running;
    /**
     * Takes priority over running when drawing; cleared only by startProgress.
     */
    private boolean finished;
    /**
     * Start angle of the spinning arc in degrees, kept across start and stop so a restart
     * continues from where it froze.
     */
    private float angle;

    public ScanProgressView(Context context) {
        this(context, null);
    }

    public ScanProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xff2f80ed);
    }

    public void startProgress() {
        running = true;
        finished = false;
        invalidate();
    }

    public void stopProgress() {
        running = false;
        invalidate();
    }

    public void finishProgress() {
        running = false;
        finished = true;
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Uses the smaller side, and the oval is measured from the top-left corner, so in a
        // non-square view the ring sits at the left or top rather than centered.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        // The stroke scales with the size: a 120 px view gets a 10 px stroke and an oval from 10
        // to 110.
        float stroke = size / 12f;
        paint.setStrokeWidth(stroke);
        oval.set(stroke, stroke, size - stroke, size - stroke);
        if (finished) {
            canvas.drawArc(oval, 0, 360, false, paint);
        } else {
            canvas.drawArc(oval, angle, 90, false, paint);
            if (running) {
                // 12 degrees every 40 ms gives a full turn in 30 frames, about 1.2 seconds.
                angle = (angle + 12) % 360;
                postInvalidateDelayed(40);
            }
        }
    }
}
