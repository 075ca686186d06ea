package controlfile;

import android.content.Context;

import java.io.File;

/** The current place of a storage scope ("download", ".cache"): in the app's external files folder. */
public class CachePaths {

    public static File resolve(String scope, String packageName, boolean force) {
        return resolve(scope, packageName, force, true);
    }

    /**
     * <app external files>/<scope>[/<packageName>]; with create, the folder is made when missing
     * (always checked when force is set).
     */
    public static File resolve(String scope, String packageName, boolean force, boolean create) {
        Context c = ContextHolder.get();
        File root = c.getExternalFilesDir(null);
        if (root == null) root = c.getFilesDir();
        File dir = new File(root, scope);
        if (packageName != null) dir = new File(dir, packageName);
        if (create && (force || !dir.exists())) dir.mkdirs();
        return dir;
    }
}
