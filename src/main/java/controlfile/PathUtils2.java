package controlfile;

import android.content.Context;

import com.jalnolin.clean.util.PathUtils;

import java.util.List;

/**
 * Splits a path into the address bar's segments: the storage root (shown by its name) and each
 * folder below it, with the full path of every segment.
 */
public class PathUtils2 {
    public static void splitPath(Context context, String path, List<String> paths, List<String> names) {
        if (path == null) {
            return;
        }
        String p = PathUtils.normalizePath(path);
        String root = PathUtils.getStorageRootPath(p);
        String current;
        if (root != null) {
            paths.add(root);
            names.add(PathUtils.getStorageName(root));
            current = root;
            p = p.length() > root.length() ? p.substring(root.length()) : "";
        } else {
            paths.add("/");
            names.add("/");
            current = "";
        }
        for (String part : p.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            current = current + "/" + part;
            paths.add(current);
            names.add(part);
        }
    }
}
