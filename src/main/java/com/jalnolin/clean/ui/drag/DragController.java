package com.jalnolin.clean.ui.drag;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Routes the drag layer's events. Grid item views attach themselves when they are bound. Nothing in
 * the app starts a drag, so every event passes on unhandled.
 */
public class DragController {
    private final List<DragGrid> views = new ArrayList<DragGrid>();

    public void attachView(DragGrid view) {
        if (!views.contains(view)) {
            views.add(view);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return false;
    }

    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public boolean dispatchUnhandledMove(View focused, int direction) {
        return false;
    }
}
