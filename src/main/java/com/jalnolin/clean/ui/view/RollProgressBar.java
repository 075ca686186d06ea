/*
 * Draws a ring outline that grows clockwise from the top as the progress goes from 0 to 1,
 * redrawing on every setProgress.
 */
package com.jalnolin.clean.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress (0..1).
 */
public class RollProgressBar extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private float progress;

	public RollProgressBar(Context context) {
		this(context, null);
	}

	public RollProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		// Stroke of 4 density-independent pixels, turned into device pixels.
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
		paint.setColor(0xFF2F80ED);
	}

	public void setProgress(float progress) {
		// Out-of-range values are clamped, so 1.3 draws a full ring and -0.2 draws nothing.
		this.progress = Math.max(0f, Math.min(1f, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Pulling the bounds in by half the stroke keeps the outer edge of the line inside the
		// view instead of clipped.
		float inset = paint.getStrokeWidth() / 2;
		bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		// Starting at -90 degrees puts the arc's start at the top; progress 0.25 sweeps 90 degrees
		// to the right side.
		canvas.drawArc(bounds, -90, 360 * progress, false, paint);
	}
}
