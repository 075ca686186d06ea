package controlfile;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The storage folders a whole-storage analysis covers, each with a trailing slash. Paths outside
 * them are left out of analysis results.
 */
public class ExcludedPaths {

    public static List<String> getPaths() {
        List<String> paths = new ArrayList<String>();
        File primary = Environment.getExternalStorageDirectory();
        if (primary != null) {
            paths.add(withSlash(primary.getPath()));
        }
        return paths;
    }

    public static boolean isExcluded(String path) {
        if (path == null) {
            return true;
        }
        for (String root : getPaths()) {
            if (path.startsWith(root)) {
                return false;
            }
        }
        return true;
    }

    private static String withSlash(String p) {
        return p.endsWith("/") ? p : p + "/";
    }
}
