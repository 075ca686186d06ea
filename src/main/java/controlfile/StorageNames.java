package controlfile;

/**
 * Folder names of the old storage layout: <storage>/dianxin/<download name>/<scope>/<marker> and
 * <storage>/<cache name>/<download name>/<scope>/<marker>, where <marker> holds a scope's files.
 */
public class StorageNames {

    /** The app's own folder name in the old layout: its package name. */
    public static String getDownloadName() {
        android.content.Context c = ContextHolder.get();
        return c != null ? c.getPackageName() : "app";
    }

    public static String getCacheName() {
        return ".dxcache";
    }

    public static String getMarkerName() {
        return "files";
    }
}
