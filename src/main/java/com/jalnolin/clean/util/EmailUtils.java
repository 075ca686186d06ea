/*
 * Builds a mail intent whose subject holds the app name, its version and a feedback label, and
 * whose body starts with the device maker, model and Android release. It then starts whichever
 * mail app handles it, doing nothing if none does.
 */
package com.jalnolin.clean.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * Opens the user's mail app on a feedback mail about this app and device.
 */
public class EmailUtils {
    public static void sendFeedback(Context context) {
        String version;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Without a version name the subject still forms, just with an empty gap.
            version = "";
        }
        // A bare mailto: URI limits the choice to mail apps and leaves the recipient for the user
        // to fill in.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name) + " " + version + " "
                + context.getString(R.string.about_feedback));
        // Two leading blank lines leave room to type above the device line.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n" + Build.MANUFACTURER + " " + Build.MODEL
                + ", Android " + Build.VERSION.RELEASE);
        // Needed when the context is not an activity; starting an activity from another context
        // without this flag fails.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no mail app
        }
    }
}
