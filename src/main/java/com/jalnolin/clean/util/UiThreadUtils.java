package com.jalnolin.clean.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The handler of the main thread.
 */
public class UiThreadUtils {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
