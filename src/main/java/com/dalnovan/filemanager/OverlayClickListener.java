/*
 * Click handler that captures an overlay container, window manager and context when it is built.
 * On each tap it passes them unchanged to OverlayHelper.removeOverlay.
 */
package com.dalnovan.filemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

final class OverlayClickListener implements View.OnClickListener {
    final ViewGroup viewGroup;
    final WindowManager windowManager;
    final Context context;

    OverlayClickListener(ViewGroup viewGroup, WindowManager windowManager, Context context) {
        this.viewGroup = viewGroup;
        this.windowManager = windowManager;
        this.context = context;
    }

    @Override public void onClick(View v) {
        OverlayHelper.removeOverlay(viewGroup, windowManager, context);
    }
}
