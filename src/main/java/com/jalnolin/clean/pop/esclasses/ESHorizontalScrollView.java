package com.jalnolin.clean.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * The horizontal scroller of the address bars (breadcrumbs scroll to the deepest segment).
 */
public class ESHorizontalScrollView extends HorizontalScrollView {
    public ESHorizontalScrollView(Context context) {
        super(context);
    }

    public ESHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
