/*
 * Static helpers for the ad and promo screens: resource ids looked up by name at run time in this
 * app's own package, an installed-app check, a store link that falls back to the web, and one
 * shared font for promo text.
 */
package com.dalnovan.filemanager;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.messagebox.PackageUtils;

/**
 * Resource ids looked up by name, store links and fonts for the ad and promo screens.
 */
public class ToolsAll {

    /**
     * Resources.getIdentifier returns 0 when no resource of that name and type exists, so callers
     * must check for 0 before using the id; the three lookups below behave the same way.
     */
    public static int findViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getIdLayout(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getIdColor(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static int getIdFromMimap(Context context, String name) {
        return context.getResources().getIdentifier(name, "mipmap", context.getPackageName());
    }

    public static boolean checkInstalled(String packageName, Activity activity) {
        return PackageUtils.isInstalled(activity, packageName);
    }

    /** Opens the app's store page, in the store app when there is one, else in the browser. */
    public static void launchToMaketAppPro(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
            } catch (ActivityNotFoundException ignored) {
            }
        }
    }

    /**
     * Created once when the class loads and shared by both setters below, which skip a null view.
     */
    private static final Typeface PROMO_FONT = Typeface.create("sans-serif-medium", Typeface.NORMAL);

    public static void setFontForTextView(Activity activity, TextView textView) {
        if (textView != null) textView.setTypeface(PROMO_FONT);
    }

    public static void setFontForButon(Activity activity, Button button) {
        if (button != null) button.setTypeface(PROMO_FONT);
    }
}
