package com.jalnolin.clean.pop;

/**
 * Where theme files and cached extracts live, and the oldest theme package version that fits.
 */
public class ThemeCompat {
    /** Themes shared or received as files. */
    public static String themeDirectory = StoragePaths.themePath;
    /** Scratch folder for files extracted for viewing. */
    public static String CACHE_DIR = StoragePaths.rootDir + "/cache";

    /** Theme packages older than this were built for another resource layout. */
    public static int getMinVersionCode() {
        return 1;
    }
}
