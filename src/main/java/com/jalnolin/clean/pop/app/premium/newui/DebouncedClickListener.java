/*
 * Forwards a click to the wrapped listener only when at least delayMillis (one second) has passed
 * since the last forwarded click.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.view.View;

public class DebouncedClickListener implements View.OnClickListener {

    private View.OnClickListener delegate;
    private long lastClickTime = 0;
    private long delayMillis = 1000;

    public DebouncedClickListener(View.OnClickListener l) {
        delegate = l;
    }

    @Override
    public void onClick(View v) {
        long elapse = System.currentTimeMillis() - lastClickTime;
        if (elapse < delayMillis) {
            return;
        }
        this.delegate.onClick(v);
        // Stamped after the delegate returns, so a delegate that throws leaves the time unchanged.
        lastClickTime = System.currentTimeMillis();
    }


}
