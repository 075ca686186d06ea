/*
 * Turns ScrollView callbacks into listener events. Each scroll change may raise a start event,
 * reports the top, middle or bottom position, and restarts a delayed idle check. A touch that ends
 * while scrolling reports the stop. Without a listener, scroll changes are passed to the base
 * class only.
 */
package com.jalnolin.clean.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports where its content is scrolled to (top, middle, bottom) and when a
 * scroll starts, stops and the view comes to rest.
 */
public class ESScrollView extends ScrollView {

    /** Listeners override the events they use. */
    public interface OnScrollListener {
        default void onScrollStart() {
        }

        default void onScrollStop() {
        }

        default void onScrollIdle() {
        }

        default void onScrollToTop() {
        }

        default void onScrollToMiddle() {
        }

        default void onScrollToBottom() {
        }
    }

    /**
     * Delay in milliseconds after the last scroll change before onScrollIdle runs.
     */
    private static final int IDLE_DELAY = 300;

    private OnScrollListener listener;
    /**
     * Set by the first scroll change and cleared only when a touch ends, so start and stop come in
     * pairs.
     */
    private boolean scrolling;
    private final Runnable idleCheck = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onScrollIdle();
            }
        }
    };

    public ESScrollView(Context context) {
        super(context);
    }

    public ESScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnScrollListener(OnScrollListener l) {
        listener = l;
    }

    /** The scrolled content. */
    public View getView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) {
            return;
        }
        // A fling that keeps moving after the finger lifts sets the flag again, which reports a
        // fresh start.
        if (!scrolling) {
            scrolling = true;
            listener.onScrollStart();
        }
        View content = getView();
        // The bottom is the content height minus the view height. For 1500 and 600 the bottom is
        // 900, so t of 900 or more counts as the bottom. Content shorter than the view gives 0.
        int max = content != null ? Math.max(0, content.getHeight() - getHeight()) : 0;
        if (t <= 0) {
            listener.onScrollToTop();
        } else if (t >= max) {
            listener.onScrollToBottom();
        } else {
            listener.onScrollToMiddle();
        }
        // Removing the pending check before posting a new one means idle fires only once, 300 ms
        // after the last change.
        removeCallbacks(idleCheck);
        postDelayed(idleCheck, IDLE_DELAY);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scrolling) {
            scrolling = false;
            if (listener != null) {
                listener.onScrollStop();
            }
        }
        return handled;
    }

    /** Scrolls so that panel's top is at the top of the view. */
    public static void scrollToPanel(ESScrollView scrollView, View panel) {
        if (scrollView != null && panel != null) {
            // getTop is relative to the panel's parent, so this lines up only when that parent is
            // the scrolled content.
            scrollView.scrollTo(0, panel.getTop());
        }
    }

    /** Scrolls back to the start. */
    public static void reset(ESScrollView scrollView, View panel) {
        if (scrollView != null) {
            scrollView.scrollTo(0, 0);
        }
    }
}
