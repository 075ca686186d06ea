/*
 * Turns a two-finger pinch into at most one onZoomIn or onZoomOut call per pinch, and only when
 * the line between the fingers is closer to vertical than horizontal. The subclass decides whether
 * the listener and zooming are active. Single-pointer events go to an optional delegate. The span
 * measured when the second finger lands is the baseline, and m_SpanHandled stops more callbacks
 * until that baseline is reset.
 */
package com.jalnolin.clean.pop.app;

import android.annotation.TargetApi;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener that detects two-finger pinch gestures and reports them as
 * zoom in / zoom out. Single-pointer events are passed to an optional
 * delegate listener.
 */

@TargetApi(8)
abstract public class PinchZoomTouchListener implements View.OnTouchListener {


	// The states that this class may be in
	private static final int GESTURE_STATE_NONE = -1;
	private static final int GESTURE_STATE_ONE_POINTER = 1;
	private static final int GESTURE_STATE_TWO_POINTERS = 2;
	//
	private static final int GESTURE_THRESHOLD_DISTANCE = 40;

	private View.OnTouchListener m_Delegate;
	private int m_GestureState = GESTURE_STATE_NONE;
	private PointF m_P1;
	private PointF m_P2;
	/**
	 * Baseline finger distance for the current pinch; 0 means no baseline has been taken yet.
	 */
	private float m_Span = 0;
	private boolean m_SpanHandled = false;

	public PinchZoomTouchListener(View.OnTouchListener delegate) {
		m_Delegate = delegate;
	}

	public PinchZoomTouchListener() {
		m_Delegate = null;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (!isEnabled())
			return onUnhandledTouch();

		final int action = event.getAction();
		final int pointerCount = event.getPointerCount();

		// A lone pointer ends any pinch, so the next pinch starts with a fresh baseline and may
		// fire again.
		if (pointerCount == 1) {
			m_Span = 0;
			m_SpanHandled = false;

			if (action == MotionEvent.ACTION_DOWN
					|| action == MotionEvent.ACTION_MOVE) {
				m_GestureState = GESTURE_STATE_ONE_POINTER;
			}
			if (m_Delegate != null) {
				return m_Delegate.onTouch(v, event);
			}
		} else if (pointerCount == 2) {
			final float dx = event.getX(0) - event.getX(1);
			final float dy = event.getY(0) - event.getY(1);
			final float span = (float) Math.sqrt(dx * dx + dy * dy);

			m_P1 = new PointF(event.getX(0), event.getY(0));
			m_P2 = new PointF(event.getX(1), event.getY(1));

			// The second finger's down event takes the baseline. It also rewrites the same event
			// to ACTION_CANCEL and hands it to the view, so the view drops the touch it began with
			// the first finger.
			if (action == MotionEvent.ACTION_POINTER_2_DOWN) {
				m_Span = span;
				m_SpanHandled = false;
				event.setAction(MotionEvent.ACTION_CANCEL);
				v.onTouchEvent(event);
				return true;
			}

			try {
				// Falls back to the current span if no second-pointer down event set a baseline.
				if (0 == m_Span)
					m_Span = span;

				if (isZoomEnabled() && isNearVertical(m_P1, m_P2)) {
					m_GestureState = GESTURE_STATE_TWO_POINTERS;

					// Example: a baseline of 200 and a span of 250 give 50 > 40, so onZoomIn fires
					// once; later moves fire nothing until the baseline resets.
					if (span - m_Span > GESTURE_THRESHOLD_DISTANCE) {
						if (!m_SpanHandled) {
							onZoomIn();
							m_SpanHandled = true;
						}
					} else if ((m_Span - span) > GESTURE_THRESHOLD_DISTANCE
							&& !m_SpanHandled) {
						onZoomOut();
						m_SpanHandled = true;
					}
				}
			} catch (Exception e) {
				return true;
			}
			return true;
		}

		// Consumes events that reach here after a pinch, such as the last finger's ACTION_UP with
		// no delegate, or events with three or more pointers.
		if (m_GestureState == GESTURE_STATE_TWO_POINTERS) {
			return true;
		}

		return onUnhandledTouch();
	}

	/**
	 * Returns false to indicate that this object has not consumed/handled the
	 * touch event.
	 */
	public boolean onUnhandledTouch() {
		return false;
	}

	public abstract boolean isEnabled();

	public abstract void onZoomOut();

	public abstract void onZoomIn();

	public abstract boolean isZoomEnabled();

	/**
	 * Returns the line's angle in degrees, from -90 to 90; equal x values return ±90 directly,
	 * avoiding division by zero.
	 */
	private float angleBetween(PointF first, PointF second) {
		if (first.x == second.x)
			return (first.y > second.y) ? 90f : -90f;

		return (float) (180 * Math.atan((first.y - second.y) / (first.x - second.x)) / Math.PI);
	}

	/**
	 * Example: (100,100) and (130,200) give atan(100/30) ≈ 73°, which is at least 45, so the pair
	 * counts as near vertical.
	 */
	private boolean isNearVertical(PointF first, PointF second) {
		return Math.abs(angleBetween(first, second)) >= 45;
	}
}
