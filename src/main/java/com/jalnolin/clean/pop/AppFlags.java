package com.jalnolin.clean.pop;

import controlfile.ContextHolder;
import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import java.io.File;
import java.util.List;

/** Build-time switches of this edition, and storage volume names. */
public class AppFlags {

    /** Create the disk-analysis home-screen shortcut on first start. */
    public static boolean diskAnalysisShortcutEnabled = true;
    /** File names whose type the ringtone chooser refuses; none in this build. */
    public static List<String> excludedTypes = null;
    public static boolean fileSendEnabled = true;
    public static boolean hideNetworkButton = false;
    /** Restricted build: background starts wait for the app to be ready. */
    public static boolean limitedMode = false;
    /** Reload the shown folder after a cloud login. */
    public static boolean refreshOnLogin = true;
    public static boolean rootEnabled = false;
    public static boolean skipThumbnails = false;
    public static boolean suppressUninstallMonitor = false;
    public static boolean useAlternateSort = false;

    /** The system's name for the storage volume holding path, or null when it has none. */
    public static String getVolumeLabel(String path) {
        Context c = ContextHolder.get();
        if (c == null || path == null || Build.VERSION.SDK_INT < 24) return null;
        StorageManager sm = (StorageManager) c.getSystemService(Context.STORAGE_SERVICE);
        if (sm == null) return null;
        try {
            StorageVolume v = sm.getStorageVolume(new File(path));
            return v == null ? null : v.getDescription(c);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getStorageName(String path) {
        return getVolumeLabel(path);
    }

    public static String getDisplayName(String path) {
        return getVolumeLabel(path);
    }
}
