package com.manager.io.archive.sevenzip;

/**
 * Whether the native 7-Zip engine can be used. It is not shipped here, so it never is; 7z files
 * are read by SevenZipArchive in Java.
 */
public class SevenZipSupport {
    public static final int DEFAULT_FEATURE = 0;

    public static boolean isAvailable(Object context, int feature) {
        return false;
    }
}
