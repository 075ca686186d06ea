/*
 * Lists the apps that accept plain-text sends and starts a send either to one chosen app or to a
 * chooser over several. Both senders build their intents through buildIntent and then pin each
 * intent to one app's activity by package and class name. When a stream is given, buildIntent
 * switches the type to an image type and grants read access to the stream's uri.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharing text (and optionally a stream) to the apps that accept it.
 */
public class ShareUtils {
    public static List<ResolveInfo> queryShareApps(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        return activity.getPackageManager().queryIntentActivities(intent, 0);
    }

    public static void shareToApp(Activity activity, String text, ResolveInfo app) {
        Intent intent = buildIntent(text, null);
        // An intent with a set component goes straight to that activity, so no system picker
        // appears.
        intent.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
        activity.startActivity(intent);
    }

    /** A chooser limited to the given apps. */
    public static void shareToApps(Activity activity, String text, Uri stream, List<ResolveInfo> apps) {
        List<Intent> targets = new ArrayList<>();
        for (ResolveInfo app : apps) {
            Intent target = buildIntent(text, stream);
            target.setComponent(new ComponentName(app.activityInfo.packageName, app.activityInfo.name));
            targets.add(target);
        }
        // An empty app list starts nothing at all.
        if (targets.isEmpty()) {
            return;
        }
        // The first target becomes the chooser's main intent and the rest become its initial
        // intents; with apps A, B and C the chooser wraps A and lists B and C.
        Intent chooser = Intent.createChooser(targets.remove(0), null);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
        activity.startActivity(chooser);
    }

    private static Intent buildIntent(String text, Uri stream) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(stream == null ? "text/plain" : "image/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (stream != null) {
            intent.putExtra(Intent.EXTRA_STREAM, stream);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }
}
