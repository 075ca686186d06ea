/*
 * Sweeps a soft white band from beyond the left edge to beyond the right edge, over and over,
 * while shimmering. A repeating ValueAnimator writes its 0..1 value into progress and invalidates,
 * and onDraw turns that value into a gradient offset. A progress of -1 means idle and draws
 * nothing. stopShimmer restores it and is called on start, stop and detach.
 */
package com.jalnolin.clean.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * A light band that sweeps across the view (over a button) while shimmering.
 */
public class ShimmerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private ValueAnimator animator;
    /**
     * -1 marks no shimmer; any value from 0 to 1 is the band's position along its path.
     */
    private float progress = -1f;

    public ShimmerView(Context context) {
        super(context);
    }

    public ShimmerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startShimmer() {
        // Cancels any running animator first, so calling start twice never leaves two animators
        // updating the same view.
        stopShimmer();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(a -> {
            progress = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stopShimmer() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        progress = -1f;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        // Draws nothing when idle or before the view has a width.
        if (progress < 0 || w == 0) {
            return;
        }
        // The band is one third of the view's width, transparent at both ends and partly opaque
        // white in the middle.
        float band = w / 3f;
        LinearGradient shader = new LinearGradient(0, 0, band, 0,
                new int[]{0x00ffffff, 0x66ffffff, 0x00ffffff}, null, Shader.TileMode.CLAMP);
        // Shifts the band from -band (fully off the left) to w (fully off the right): with w 300
        // and band 100, progress 0 gives -100, 0.5 gives 100, and 1 gives 300.
        matrix.setTranslate(-band + progress * (w + band), 0);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        canvas.drawRect(0, 0, w, getHeight(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The animator repeats forever, so it must be cancelled here or it would keep invalidating
        // a view no longer on screen.
        stopShimmer();
    }
}
