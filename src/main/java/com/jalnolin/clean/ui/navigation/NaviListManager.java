package com.jalnolin.clean.ui.navigation;

import android.content.Context;

/**
 * Tells phone layouts from tablet layouts.
 */
public class NaviListManager {
    /** A phone is a device whose smallest screen width is under 600dp. */
    public static boolean isPhone(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
