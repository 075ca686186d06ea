/*
 * Both install methods end in the same view intent for an APK, where installApk passes only the
 * path on. reportAction is independent of them; it packs its arguments into a JSON object and logs
 * it as an apk_action event.
 */
package com.jalnolin.clean.pop.view.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.FileUriUtils;

import org.json.JSONObject;

import java.io.File;

import controlfile.ApkFileEntry;

/**
 * Hands APK files to the system installer and reports install actions.
 */
public class InstallUtils {
    public static void installApk(Activity activity, String path, ApkFileEntry entry) {
        installApkFile(activity, path);
    }

    public static void installApkFile(Activity activity, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The URI comes from FileUriUtils, and the fixed package-archive mime type makes the
        // system installer the handler.
        intent.setDataAndType(FileUriUtils.getUri(activity, new File(path)), "application/vnd.android.package-archive");
        // Grants the receiving installer read access to that URI for this one intent.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app to handle the intent, the failure is only printed and the user sees
            // nothing.
            e.printStackTrace();
        }
    }

    /** Logs an install-related action (install, gomarket...) on a package of the given file type. */
    public static void reportAction(String ext, String packageName, String action, boolean success, long size,
                                    String version) {
        // Any failure while building or logging is printed here and never reaches the caller.
        try {
            JSONObject json = new JSONObject();
            json.put("ext", ext);
            // Android's JSONObject drops a key whose value is null, so a null package name or
            // version leaves "pkg" or "ver" out of the event.
            json.put("pkg", packageName);
            json.put("action", action);
            json.put("success", success);
            json.put("size", size);
            json.put("ver", version);
            StatisticsManager.getInstance().logEvent("apk_action", json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
