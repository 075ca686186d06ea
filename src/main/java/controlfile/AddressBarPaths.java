package controlfile;

import android.content.Context;

import com.jalnolin.clean.util.PathUtils;

import java.util.List;

/**
 * Splits a path into the address bar's segments: the storage root (shown by its name) and each
 * folder below it, with the full path of every segment.
 */
public class AddressBarPaths {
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
        } else if (!p.startsWith("/") && p.indexOf("://") > 0) {
            // a virtual place: its scheme ("filesend://") is the first segment
            current = p.substring(0, p.indexOf("://") + 3);
            paths.add(current);
            names.add(current);
            p = p.substring(current.length());
        } else {
            paths.add("/");
            names.add("/");
            current = "";
        }
        for (String part : p.split("/")) {
            if (part.isEmpty()) {
                continue;
            }
            current = current.endsWith("/") ? current + part : current + "/" + part;
            paths.add(current);
            names.add(part);
        }
    }
}
