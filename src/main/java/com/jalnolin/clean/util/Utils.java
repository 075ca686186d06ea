package com.jalnolin.clean.util;

import android.os.Environment;

import java.io.File;

/**
 * Which storage volume a local path lies on.
 */
public class Utils {

    public static boolean isPrimaryStorage(String path) {
        File primary = Environment.getExternalStorageDirectory();
        return primary != null && path != null && isUnder(primary.getPath(), path);
    }

    /**
     * A path on a mounted storage volume other than the primary one (an SD card or USB drive).
     */
    public static boolean isSecondaryStorage(String path) {
        if (path == null || isPrimaryStorage(path)) {
            return false;
        }
        for (String root : PathUtils.getRootPaths()) {
            if (!"/".equals(root) && isUnder(root, path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isUnder(String root, String path) {
        String r = root.endsWith("/") ? root.substring(0, root.length() - 1) : root;
        return path.equals(r) || path.startsWith(r + "/");
    }
}
