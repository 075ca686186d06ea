/*
 * Reads the orientation from the current resource configuration.
 */
package com.jalnolin.clean.pop.utils;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {
    public static boolean isPortrait(Context context) {
        // Any value other than landscape, even undefined, counts as portrait.
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
