/*
 * Draws a top-to-bottom linear gradient whose two end colours are blended along a list of colour
 * pairs. seekTo clamps the time and setColors swaps the pairs. Both only invalidate, and onDraw
 * works out the colours from the current position on every pass.
 */
package com.jalnolin.clean.ui.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills itself with a vertical gradient that moves between the given colour pairs as
 * {@link #seekTo(int)} runs from 0 to {@link #DURATION}: 0 shows the first pair, DURATION the last.
 */
public class ColorAnimationView extends View {
    public static final int DURATION = 3000;

    public static class GradientColor {
        public int startColor;
        public int endColor;
    }

    private final Paint paint = new Paint();
    private final ArgbEvaluator evaluator = new ArgbEvaluator();
    private GradientColor[] colors;
    /**
     * Time in the range 0 to DURATION, kept there by seekTo.
     */
    private int position;

    public ColorAnimationView(Context context) {
        super(context);
    }

    public ColorAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColorAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColors(GradientColor[] colors) {
        this.colors = colors;
        invalidate();
    }

    public void seekTo(int time) {
        position = Math.max(0, Math.min(DURATION, time));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors == null || colors.length == 0) {
            return;
        }
        int start;
        int end;
        // A single pair has nothing to blend with. The general formula would give index -1 here.
        if (colors.length == 1) {
            start = colors[0].startColor;
            end = colors[0].endColor;
        } else {
            // With 3 pairs and time 2250, pos = 2250 * 2 / 3000 = 1.5, so index is 1 and fraction
            // is 0.5, halfway between pairs 1 and 2.
            float pos = position * (colors.length - 1) / (float) DURATION;
            // At time 3000, pos equals length - 1. Capping the index at length - 2 turns that into
            // fraction 1, so index + 1 stays in range and the last pair is shown exactly.
            int index = Math.min((int) pos, colors.length - 2);
            float fraction = pos - index;
            start = (Integer) evaluator.evaluate(fraction, colors[index].startColor, colors[index + 1].startColor);
            end = (Integer) evaluator.evaluate(fraction, colors[index].endColor, colors[index + 1].endColor);
        }
        // A new shader is made on each draw so the gradient always spans the current height.
        paint.setShader(new LinearGradient(0, 0, 0, getHeight(), start, end, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
}
