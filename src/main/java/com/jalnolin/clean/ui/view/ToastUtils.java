/*
 * Shows a toast from any caller, resolving a context and text before posting the actual Toast call
 * through StringUtils.runOnUiThread. Every public method funnels into the CharSequence overload,
 * some through the resource-id overload, which looks the text up first. A missing context falls
 * back to ContextHolder. A null context or text ends the call with no toast.
 */
package com.jalnolin.clean.ui.view;

import controlfile.ContextHolder;
import android.content.Context;
import android.widget.Toast;

import com.jalnolin.clean.util.StringUtils;

/** Shows toasts from any thread (posted to the main thread when needed). */
public class ToastUtils {

    public static void show(final Context context, final CharSequence text, final int duration) {
        // Prefers the application context so the posted runnable does not hold on to an activity;
        // a null caller context falls back to the holder's context.
        final Context ctx = context != null ? context.getApplicationContext() != null ? context.getApplicationContext() : context
                : ContextHolder.get();
        // A missing context or text is ignored silently rather than throwing.
        if (ctx == null || text == null) return;
        StringUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Toast.makeText needs a thread with a Looper, which is why the call is posted to
                // the UI thread instead of made directly.
                Toast.makeText(ctx, text, duration).show();
            }
        });
    }

    public static void show(Context context, int resId, int duration) {
        Context ctx = context != null ? context : ContextHolder.get();
        if (ctx == null) return;
        // Resolves the resource with the given context, and the CharSequence overload then
        // switches to the application context for the toast itself.
        show(ctx, ctx.getText(resId), duration);
    }

    public static void show(CharSequence text, int duration) {
        show(ContextHolder.get(), text, duration);
    }

    public static void show(int resId) {
        show(ContextHolder.get(), resId, Toast.LENGTH_SHORT);
    }

    public static void showText(String text) {
        show(ContextHolder.get(), text, Toast.LENGTH_SHORT);
    }

    /**
     * This method and the ones below are alternate names that forward unchanged to the show
     * overloads above.
     */
    public static void showToast(Context context, String text, int duration) {
        show(context, text, duration);
    }

    public static void showToast(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showToast(int resId) {
        show(resId);
    }

    public static void showToastResId(int resId) {
        show(resId);
    }

    public static void showToastResIdWithDuration(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showRes(Context context, int resId, int duration) {
        show(context, resId, duration);
    }

    public static void showMessage(Context context, String text, int duration) {
        show(context, text, duration);
    }
}
