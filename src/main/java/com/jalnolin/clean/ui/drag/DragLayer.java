/*
 * A frame layout that sends key, touch-intercept, touch and unhandled-move events to a
 * DragController once one is set. Until then it uses normal FrameLayout handling.
 */
package com.jalnolin.clean.ui.drag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragLayer extends FrameLayout {
    DragController dragController;

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDragController(DragController dragController) {
        this.dragController = dragController;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Starts true, so an IllegalStateException from either dispatch reports the key as
        // consumed.
        boolean handled = true;
        try {
            if (this.dragController != null) {
                // The controller sees the key first; the children get it only when the controller
                // returns false.
                handled = this.dragController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
                return handled;
            } else {
                return super.dispatchKeyEvent(event);
            }
        } catch (IllegalStateException e) {
            return handled;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Whether touches are taken from the children is left wholly to the controller.
        return this.dragController != null ? this.dragController.onInterceptTouchEvent(event) : super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.dragController != null ? this.dragController.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        return this.dragController != null ? this.dragController.dispatchUnhandledMove(focused, direction) : super.dispatchUnhandledMove(focused, direction);
    }
}
