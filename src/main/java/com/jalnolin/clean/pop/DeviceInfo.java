/*
 * Reads the device model and SDK level from android.os.Build; getModel gives an empty string
 * instead of null.
 */
package com.jalnolin.clean.pop;

import android.os.Build;

/** Facts about the device build. */
public class DeviceInfo {

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }
}
