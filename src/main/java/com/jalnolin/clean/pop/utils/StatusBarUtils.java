/*
 * Colours an activity's status bar; on versions before Lollipop it does nothing.
 */
package com.jalnolin.clean.pop.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Status bar helpers.
 */
public class StatusBarUtils {
    /**
     * color is an ARGB colour value, not a resource id.
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Without this flag the window does not draw the bar background, so the colour would
            // not show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        }
    }
}
