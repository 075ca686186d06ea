package com.jalnolin.clean.pop;

import controlfile.ContextHolder;
import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Fixed storage locations of the app (and a few account look-ups shared with UserSettings). */
public class AppSettings {

    private static AppSettings sInstance;

    public static synchronized AppSettings getInstance() {
        if (sInstance == null) sInstance = new AppSettings();
        return sInstance;
    }

    public static Context getContext() {
        return ContextHolder.get();
    }

    /** The primary external storage root. */
    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getStoragePath() {
        return getExternalStoragePath();
    }

    public static String getMainPath() {
        return getExternalStoragePath();
    }

    public static String getDefaultPath() {
        return getExternalStoragePath();
    }

    public static String getDefaultStoragePath() {
        return getExternalStoragePath();
    }

    public static String getSdcardPath() {
        return getExternalStoragePath();
    }

    public static String getPrimaryStoragePath() {
        return getExternalStoragePath();
    }

    public static String getRootPath() {
        return getExternalStoragePath();
    }

    public static String getStorageRoot() {
        return getExternalStoragePath();
    }

    public static String getRoots() {
        return getExternalStoragePath();
    }

    /** Where file choosers start. */
    public static String getHomeDirectory() {
        return getExternalStoragePath();
    }

    public static String getHomePath() {
        return getHomeDirectory();
    }

    /**
     * The storage the app works on: the primary storage root (StoragePaths lists it first and
     * the other storages after it).
     */
    public static String getAppDir() {
        return getExternalStoragePath();
    }

    /** Where cloud (PCS) files are cached. */
    public static String getPcsCachePath() {
        Context c = getContext();
        File dir = c == null ? null : c.getExternalCacheDir();
        return (dir != null ? dir.getAbsolutePath() : getExternalStoragePath() + "/Android/data/" + (c == null ? "" : c.getPackageName()) + "/cache") + "/pcs";
    }

    public String getDownloadDir() {
        return UserSettings.getInstance().getDownloadPath();
    }

    public String getPcsAccount() {
        return UserSettings.getInstance().getPcsAccount();
    }

    /** The temporary cloud login made after time, or null. */
    public Object getCachedAccount(long after) {
        return UserSettings.getInstance().getTempAccount(after);
    }
}
