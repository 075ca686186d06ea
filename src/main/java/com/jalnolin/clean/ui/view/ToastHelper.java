package com.jalnolin.clean.ui.view;

import android.content.Context;

/** Same job as ToastUtils.show(Context, int, int). */
public class ToastHelper {

    public static void show(Context context, int resId, int duration) {
        ToastUtils.show(context, resId, duration);
    }
}
