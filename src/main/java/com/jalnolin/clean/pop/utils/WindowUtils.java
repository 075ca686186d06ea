package com.jalnolin.clean.pop.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up of the web page screens: the page resizes above the soft keyboard.
 */
public class WindowUtils {
    public static void setup(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }
}
