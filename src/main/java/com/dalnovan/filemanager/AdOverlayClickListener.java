/*
 * Click handler that keeps the overlay's container, window manager, context and ad data from
 * construction. On a tap it hands all four to OverlayHelper.showAd.
 */
package com.dalnovan.filemanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ads.data.AdData;

final class AdOverlayClickListener implements View.OnClickListener {
    final ViewGroup viewGroup;
    final WindowManager windowManager;
    final Context context;
    final AdData ad;

    AdOverlayClickListener(ViewGroup viewGroup, WindowManager windowManager, Context context, AdData ad) {
        this.viewGroup = viewGroup;
        this.windowManager = windowManager;
        this.context = context;
        this.ad = ad;
    }

    /**
     * Every tap passes the same captured AdData, so repeated taps show the same ad again.
     */
    @Override public void onClick(View v) {
        OverlayHelper.showAd(viewGroup, windowManager, context, ad);
    }
}
