/*
 * A RecyclerView that, once a parent view is set, asks that parent to stop intercepting touches on
 * every event it receives, so an enclosing scroller does not take its swipes.
 */
package com.jalnolin.clean.ui.dlna;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class DlnaDeviceRecyclerView extends RecyclerView {

    private ViewGroup parentView;

    public DlnaDeviceRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptParentView(ViewGroup parent){
        parentView = parent;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no parent set, touches dispatch normally.
        if (null != parentView){
            parentView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
