/*
 * Shows a short toast through ToastUtils, given either literal text or a string resource id.
 */
package com.jalnolin.clean.pop.utils;

import android.content.Context;
import android.widget.Toast;

import com.jalnolin.clean.ui.view.ToastUtils;

/** Short messages to the user. */
public class MessageUtils {

    public static void showMessage(Context context, String message) {
        ToastUtils.show(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * The resource id is passed on as is; ToastUtils looks up the text.
     */
    public static void showMessage(Context context, int resId) {
        ToastUtils.show(context, resId, Toast.LENGTH_SHORT);
    }
}
