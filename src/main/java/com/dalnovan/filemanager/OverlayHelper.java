package com.dalnovan.filemanager;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ads.data.AdData;

/**
 * The floating ad overlay's actions. No ad network delivers ads here, so an ad is never shown;
 * closing takes the overlay off the window.
 */
final class OverlayHelper {
    private OverlayHelper() {
    }

    /** The ad's click-through; nothing is shown without an ad network. */
    static void showAd(ViewGroup overlay, WindowManager windowManager, Context context, AdData ad) {
        removeOverlay(overlay, windowManager, context);
    }

    static void removeOverlay(ViewGroup overlay, WindowManager windowManager, Context context) {
        if (overlay != null && windowManager != null && overlay.isAttachedToWindow()) {
            windowManager.removeView(overlay);
        }
    }

    static void dismissOverlay(ViewGroup overlay, WindowManager windowManager, Context context) {
        removeOverlay(overlay, windowManager, context);
    }
}
