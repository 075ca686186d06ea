/*
 * Builds the directory paths for the app's data folders, all hanging off one root directory. At
 * class load the root points at the external storage path, unless storage is not mounted, in which
 * case it moves under the app's own files directory. Call refreshPaths after the storage state may
 * have changed so that the root and every derived folder path are recomputed together.
 */
package com.jalnolin.clean.pop;

import android.content.Context;
import android.os.Environment;

public class StoragePaths {
    /**
     * Only the initial value: the static block and refreshPaths may overwrite it, and lockFile and
     * shareDir below are computed once at class load and are not recomputed by refreshPaths.
     */
    public static String rootDir = AppSettings.getExternalStoragePath() + "/.estrongs";
    public static String lockFile = AppSettings.getExternalStoragePath() + "/.estrongs/.dontedit_v1";
    public static String shareDir = AppSettings.getExternalStoragePath() + "/esShare";

    // Without mounted external storage, keep the data under the app's files directory.
    static {
        String state = Environment.getExternalStorageState();
        // A null state leaves the external default in place; any non-null state other than mounted
        // moves the root to internal storage.
        if (state != null && !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			String filesDir = FileExplorerApplication.getInstance().getFilesDir().getAbsolutePath();
			if (filesDir != null) {
				// Drops one trailing slash so the join adds no doubled separator, e.g. "/a/files/"
				// becomes "/a/files", giving "/a/files/externalDir/.estrongs".
				if (filesDir.endsWith("/")) {
					filesDir = filesDir.substring(0, filesDir.length() - 1);
				}
				String externalDir = filesDir + "/externalDir";
				rootDir = externalDir + "/.estrongs";
			}
        }
    }
    
    /**
     * Re-evaluates the mount state and resets rootDir, then rebuilds the eight derived paths from
     * it, because those fields copy rootDir's value and would otherwise keep the old root.
     */
    public static void refreshPaths() {
        String state = Environment.getExternalStorageState();
        if (state != null && !state.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			// If the application instance or its files directory can't be read, the exception is
			// swallowed and rootDir keeps its previous value.
			try {
				Context ctx = FileExplorerApplication.getInstance();
				String filesDir = ctx.getFilesDir().getAbsolutePath();
				if (filesDir != null) {
					if (filesDir.endsWith("/")) {
						filesDir = filesDir.substring(0, filesDir.length() - 1);
					}
					String externalDir = filesDir + "/externalDir";
					rootDir = externalDir + "/.estrongs";
				}
			} catch (Exception ex) {
				
			}
        } else {
             // Once storage is mounted again, the root returns to the external location.
             rootDir = AppSettings.getExternalStoragePath() + "/.estrongs";
        }
        
        bookmarkPath = rootDir + "/bookmark";
        bookmark1Path = rootDir + "/bookmark1";
        dataPath = rootDir + "/data";
        playlistPath = rootDir + "/playlist";
        themePath = rootDir + "/theme";
        pluginPath = rootDir + "/plugin";
        adbKeysPath = rootDir + "/adbKeys";
        searchEnginesPath = rootDir+"/searchEngines";
    }

    /**
     * These initializers run after the static block above, because static initialization follows
     * textual order, so they already see the internal-storage root when storage is unmounted.
     */
    public static String bookmarkPath = rootDir + "/bookmark";
    public static String bookmark1Path = rootDir + "/bookmark1";
    public static String dataPath = rootDir + "/data";
    public static String playlistPath = rootDir + "/playlist";
    public static String themePath = rootDir + "/theme";
    public static String pluginPath = rootDir + "/plugin";
    public static String adbKeysPath = rootDir + "/adbKeys";
    public static String searchEnginesPath = rootDir+"/searchEngines";
}
