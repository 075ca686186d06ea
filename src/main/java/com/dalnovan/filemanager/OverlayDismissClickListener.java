/*
 * Built like OverlayClickListener from the same three references. It routes taps to
 * OverlayHelper.dismissOverlay rather than removeOverlay, so the outcome depends on which of the
 * two listeners a view receives.
 */
package com.dalnovan.filemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

final class OverlayDismissClickListener implements View.OnClickListener {
    final ViewGroup viewGroup;
    final WindowManager windowManager;
    final Context context;

    OverlayDismissClickListener(ViewGroup viewGroup, WindowManager windowManager, Context context) {
        this.viewGroup = viewGroup;
        this.windowManager = windowManager;
        this.context = context;
    }

    @Override public void onClick(View v) {
        OverlayHelper.dismissOverlay(viewGroup, windowManager, context);
    }
}
