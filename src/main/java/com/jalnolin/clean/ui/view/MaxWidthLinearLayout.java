/*
 * Caps its measured width by rewriting the width spec before LinearLayout measures. setMaxWidth
 * stores the cap and requests a new layout.
 */
package com.jalnolin.clean.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/** A LinearLayout never wider than the width set with setMaxWidth (0 = no limit). */
public class MaxWidthLinearLayout extends LinearLayout {
    private int maxWidth;

    public MaxWidthLinearLayout(Context context) {
        super(context);
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // When the parent offers more than maxWidth, or sets no limit, the spec becomes AT_MOST
        // maxWidth, so an offer of 800 with a max of 600 measures at up to 600. A smaller EXACTLY
        // or AT_MOST spec is passed on unchanged.
        if (maxWidth > 0 && (width > maxWidth || View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.UNSPECIFIED)) {
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
