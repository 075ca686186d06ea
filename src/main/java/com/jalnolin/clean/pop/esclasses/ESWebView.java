/*
 * A WebView that keeps the three standard constructors, so it can be created in code or from a
 * layout.
 */
package com.jalnolin.clean.pop.esclasses;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The app's web view.
 */
public class ESWebView extends WebView {
    public ESWebView(Context context) {
        super(context);
    }

    public ESWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
