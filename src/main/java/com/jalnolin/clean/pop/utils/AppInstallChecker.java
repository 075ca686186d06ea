package com.jalnolin.clean.pop.utils;

import controlfile.ContextHolder;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.jalnolin.clean.pop.app.messagebox.PackageUtils;


import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Installed-app checks, APK file info and opening the app store. */
public class AppInstallChecker {

    public static boolean isInstalled(String packageName) {
        return PackageUtils.isInstalled(ContextHolder.get(), packageName);
    }

    public static String getAppLabel(PackageManager pm, ApplicationInfo info) {
        if (info == null) return null;
        CharSequence label = pm.getApplicationLabel(info);
        return label == null ? info.packageName : label.toString();
    }

    /** The package info of an APK file, with its paths set so its label and icon can be read. */
    public static PackageInfo getPackageArchiveInfo(PackageManager pm, String apkPath) {
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
        if (info != null && info.applicationInfo != null) {
            info.applicationInfo.sourceDir = apkPath;
            info.applicationInfo.publicSourceDir = apkPath;
        }
        return info;
    }

    public static PackageInfo getArchiveInfo(PackageManager pm, String apkPath) {
        return getPackageArchiveInfo(pm, apkPath);
    }

    /** Lower-case hex MD5 of the bytes. */
    public static String toHashHex(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static void openDownloadUrl(Context context, String url) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    /** Opens the app's store page ("market://details?id=..."); throws when no store is there. */
    public static void openMarket(Activity activity, String packageName, String idKey) throws ActivityNotFoundException {
        openMarket(activity, packageName, idKey, null, null, false, false);
    }

    /**
     * Opens the store page; referrer (already URL-encoded) is added when given. With web fallback,
     * a missing store opens the web page instead; newTask starts it as a new task.
     */
    public static void openMarket(Context context, String packageName, String idKey, String referrer, Object extra,
                                  boolean webFallback, boolean newTask) throws ActivityNotFoundException {
        String key = idKey == null ? "id" : ("pname".equals(idKey) ? "id" : idKey);
        String query = key + "=" + packageName + (referrer != null ? "&referrer=" + referrer : "");
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + query));
        if (newTask || !(context instanceof Activity)) i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            if (!webFallback) throw e;
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?" + query));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(web);
        }
    }
}
