package com.jalnolin.clean.cleaner.scandisk;

import android.os.Environment;

import java.io.File;

/**
 * Maps paths of a junk scan to the storage paths they are shown under: a path on the primary
 * storage is known as it is; a path given relative to the storage is made absolute.
 */
public class ScanPathHelper {
    private static final ScanPathHelper INSTANCE = new ScanPathHelper();

    public static ScanPathHelper getInstance() {
        return INSTANCE;
    }

    private String root() {
        File primary = Environment.getExternalStorageDirectory();
        return primary == null ? "/" : primary.getPath();
    }

    public boolean isKnownPath(String path) {
        return path != null && path.startsWith(root());
    }

    public String toScanPath(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("/")) {
            return path;
        }
        return root() + "/" + path;
    }
}
