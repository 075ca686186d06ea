/*
 * Multiplies fling velocities by a factor before RecyclerView handles them. setFlingScale sets the
 * factor, and the default of 1.0 keeps normal speed.
 */
package com.jalnolin.clean.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView whose fling speed is scaled.
 */
public class FlingChangeRecyclerView extends RecyclerView {
    private double flingScale = 1.0D;

    public FlingChangeRecyclerView(Context context) {
        super(context);
    }

    public FlingChangeRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFlingScale(double scale) {
        this.flingScale = scale;
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // At scale 0.55 a velocity of 1000 becomes 550. Any fraction is dropped toward zero by the
        // int cast.
        return super.fling((int) (velocityX * flingScale), (int) (velocityY * flingScale));
    }
}
