package com.jalnolin.clean.cleaner.scandisk;

import com.jalnolin.clean.pop.AppSettings;

/**
 * Maps paths of a junk scan to the storage paths they are shown under: a path on the primary
 * storage is known as it is; a path given relative to the storage is made absolute.
 */
public class ScanPathHelper {
    private static final ScanPathHelper INSTANCE = new ScanPathHelper();

    public static ScanPathHelper getInstance() {
        return INSTANCE;
    }

    public boolean isKnownPath(String path) {
        return path != null && path.startsWith(AppSettings.getExternalStoragePath());
    }

    public String toScanPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            return path;
        }
        return AppSettings.getExternalStoragePath() + "/" + path;
    }
}
