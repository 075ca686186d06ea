package com.jalnolin.clean.util;

import android.os.Handler;

/**
 * The handler of the main thread.
 */
public class UiThreadUtils {
    public static Handler getHandler() {
        return StringUtils.getMainHandler();
    }
}
