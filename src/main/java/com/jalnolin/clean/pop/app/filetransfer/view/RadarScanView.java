package com.jalnolin.clean.pop.app.filetransfer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Radar circles with a sweeping line that turns while scanning.
 */
public class RadarScanView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint sweepPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean scanning;
    /**
     * Sweep angle in degrees, 0 pointing right and growing clockwise on screen; kept in [0, 360).
     */
    private float angle;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // The flag check ends a chain whose tick had already been dequeued when stop was
            // called.
            if (!scanning) {
                return;
            }
            angle = (angle + 6) % 360;
            invalidate();
            postDelayed(this, 40);
        }
    };

    public RadarScanView(Context context) {
        this(context, null);
    }

    public RadarScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadarScanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setColor(0x66FFFFFF);
        circlePaint.setStrokeWidth(2);
        sweepPaint.setColor(Color.WHITE);
        sweepPaint.setStrokeWidth(4);
    }

    public void startScanAnimation() {
        // Keeps a second start from posting a second tick chain, which would double the turning
        // speed.
        if (scanning) {
            return;
        }
        scanning = true;
        post(tick);
    }

    public void stopScanAnimation() {
        scanning = false;
        // The angle is kept, so a restart resumes from it; the line itself disappears because
        // onDraw skips it when not scanning.
        removeCallbacks(tick);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScanAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // r is half the smaller side, so the outer circle touches the nearer pair of edges.
        float r = Math.min(cx, cy);
        for (int i = 1; i <= 3; i++) {
            canvas.drawCircle(cx, cy, r * i / 3f, circlePaint);
        }
        if (scanning) {
            double a = Math.toRadians(angle);
            canvas.drawLine(cx, cy, cx + (float) (Math.cos(a) * r), cy + (float) (Math.sin(a) * r), sweepPaint);
        }
    }
}
