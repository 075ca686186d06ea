/*
 * findView and its two aliases look up a child by id and accept a null root. tintDrawable resolves
 * a colour resource and hands the colour to DensityUtils. showStorageInfo reads the size of the
 * volume through StatFs and writes the result into a text view and an icon's level.
 */
package com.jalnolin.clean.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.StatFs;
import android.support.v4.content.ContextCompat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import controlfile.DensityUtils;

/** View lookup and small view helpers. */
public class ViewFinder {

    public static View findView(View root, int id) {
        // A null root gives null, so callers can skip their own null check but must handle a null
        // result.
        return root == null ? null : root.findViewById(id);
    }

    public static View find(View root, int id) {
        return findView(root, id);
    }

    public static View findById(View root, int id) {
        return findView(root, id);
    }

    /** A copy of the drawable tinted with the colour resource. */
    public static Drawable tintDrawable(Context context, Drawable drawable, int colorRes) {
        return DensityUtils.tintDrawable(drawable, ContextCompat.getColor(context, colorRes));
    }

    /** Shows "used/total" of the storage holding path; the icon's level is the used percentage. */
    public static void showStorageInfo(Activity activity, TextView sizeView, ImageView icon, String path) {
        if (sizeView == null || path == null) return;
        Context c = activity != null ? activity : sizeView.getContext();
        try {
            StatFs fs = new StatFs(path);
            long total = fs.getTotalBytes();
            // Used space is everything not available to the app, so space reserved by the system
            // counts as used.
            long used = total - fs.getAvailableBytes();
            sizeView.setText(Formatter.formatShortFileSize(c, used) + "/" + Formatter.formatShortFileSize(c, total));
            // The level is an integer percentage: 30 GB used of 64 GB gives 3000/64 = 46. The
            // total > 0 test avoids a division by zero.
            if (icon != null && total > 0) icon.setImageLevel((int) (used * 100 / total));
        } catch (IllegalArgumentException e) {
            // StatFs throws IllegalArgumentException for a path it cannot stat; the text is then
            // cleared and the icon is left as it was.
            sizeView.setText("");
        }
    }
}
