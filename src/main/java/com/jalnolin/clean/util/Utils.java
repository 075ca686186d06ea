package com.jalnolin.clean.util;

/**
 * Which storage volume a local path lies on.
 */
public class Utils {

    public static boolean isPrimaryStorage(String path) {
        return PathUtils.isInternalStorage(null, path);
    }

    /**
     * A path on a mounted storage volume other than the primary one (an SD card or USB drive).
     */
    public static boolean isSecondaryStorage(String path) {
        return PathUtils.isRemovablePath(path);
    }
}
