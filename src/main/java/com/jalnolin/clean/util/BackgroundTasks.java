package com.jalnolin.clean.util;

import com.jalnolin.clean.pop.StoragePaths;

import java.io.File;

/**
 * Work done off the main thread when the app is started in the background (boot, periodic
 * broadcast): the app's data folders are made ready.
 */
public class BackgroundTasks {
    public static void runStartupTasks() {
        StoragePaths.refreshPaths();
        String[] dirs = {StoragePaths.dataPath, StoragePaths.themePath, StoragePaths.playlistPath};
        for (String d : dirs) {
            File f = new File(d);
            if (!f.isDirectory()) {
                f.mkdirs();
            }
        }
    }
}
