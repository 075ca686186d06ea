package com.jalnolin.clean.pop.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window behaviour shared by the action-bar screens: the window resizes for the soft keyboard so
 * the bottom toolbar stays above it.
 */
public class WindowStyleUtils {
    public static void apply(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
