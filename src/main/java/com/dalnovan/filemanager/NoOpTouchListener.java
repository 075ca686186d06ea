/*
 * Touch listener whose return value of false reports every touch as unconsumed, leaving the view's
 * normal touch handling in effect.
 */
package com.dalnovan.filemanager;

import android.view.MotionEvent;
import android.view.View;

final class NoOpTouchListener implements View.OnTouchListener {
    @Override public boolean onTouch(View v, MotionEvent event) {
        // Let touch events pass through
        return false;
    }
}
