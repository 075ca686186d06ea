/*
 * Gathers the storage paths the cleaner works over and the set of installed package names.
 * collapseNestedPaths is the core step: it trims trailing slashes and keeps only outermost
 * directories, so no directory is listed twice or inside another. getOtherAppPaths takes the app
 * directory out of the storage paths before collapsing them. getNormalizedPaths puts the
 * normalized app directory first, then normalizes and collapses the whole list again.
 */
package controlfile;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.PathUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StoragePaths {

    /**
     * Any exception from the package query is swallowed, so the caller may get an empty set
     * instead of an error.
     */
    public static Set<String> getInstalledPackageNames() {
        Set<String> packages = new HashSet<String>();
        PackageManager pm = FileExplorerApplication.getAppContext().getPackageManager();
        try {
            List<PackageInfo> list = pm.getInstalledPackages(0);
            for (PackageInfo pkg : list) {
                if (pkg != null && pkg.packageName != null) {
                    packages.add(pkg.packageName);
                }
            }
        } catch (Exception e) {
        }
        return packages;
    }

    /**
     * Remove nested paths. E.g. when /sdcard/DCIM/CameraZoom/, /sdcard/DCIM/ among given
     * paths, will remove /sdcard/DCIM/CameraZoom/
     */
    public static List<String> collapseNestedPaths(List<String> paths) {
        // An empty input is returned as the same list, not a copy.
        if (paths.isEmpty()) {
            return paths;
        }
        List<String> result = new ArrayList<>(paths.size());
        String firstPath = paths.get(0);
        // The first path is added without a check for emptiness. Later paths that are empty are
        // skipped.
        result.add(firstPath.charAt(firstPath.length() - 1) == '/' ? firstPath.substring(0, firstPath.length() - 1) :
                firstPath);
        List<String> toBeRemovedPaths = new ArrayList<String>();
        // For example, given "/sdcard/DCIM/CameraZoom/" then "/sdcard/DCIM", the first becomes
        // "/sdcard/DCIM/CameraZoom". The second then contains it, so that entry is removed and
        // "/sdcard/DCIM" is added. A duplicate path matches the first branch and is not added
        // again.
        for (int i = 1; i < paths.size(); i++) {
            String addingPath = paths.get(i);
            if (TextUtils.isEmpty(addingPath)) {
                continue;
            }
            if (addingPath.charAt(addingPath.length() - 1) == '/') {
                addingPath = addingPath.substring(0, addingPath.length() - 1);
            }
            boolean needAdd = true;
            boolean haveToBeRemoved = false;
            for (String existingPath : result) {
                if (isSameOrNested(addingPath, existingPath)) {
                    // addingPath is nested in some other path, so no need to add.
                    needAdd = false;
                    break;
                } else if (isSameOrNested(existingPath, addingPath)) {
                    // existingPath is nested (or equals) to other path, so
                    // remove existingPath later.
                    toBeRemovedPaths.add(existingPath);
                    haveToBeRemoved = true;
                }
            }
            // Removals are applied only after the loop over result ends, because changing the list
            // while iterating over it would throw.
            if (needAdd) {
                if (haveToBeRemoved) {
                    result.removeAll(toBeRemovedPaths);
                }
                result.add(addingPath);
            }
        }
        return result;
    }

    /**
     * Appending "/" to base keeps sibling names apart. For example, "/sdcard/DCIMX" is not treated
     * as inside "/sdcard/DCIM".
     */
    private static boolean isSameOrNested(String path, String base) {
        return path.equals(base) || path.startsWith(base + "/");
    }

    /**
     * A plain prefix test on the raw strings, with no normalization of either path.
     */
    public static boolean isOutsideAppDir(String targetPath) {
        String appDir = AppSettings.getAppDir();
        return !targetPath.startsWith(appDir);
    }

    public static List<String> getOtherAppPaths() {
        String appDir = AppSettings.getAppDir();
        List<String> storagePaths = PathUtils.getStoragePaths();
        // Only an exact string match with the app directory is removed. Anything nested under it
        // is left for collapseNestedPaths.
        storagePaths.remove(appDir);
        return collapseNestedPaths(storagePaths);
    }

    public static List<String> getCleanablePaths() {
        // From API level 19 onward this returns an empty list that cannot be changed.
        if (Build.VERSION.SDK_INT >= 19) {
            return Collections.emptyList();
        }
        return getOtherAppPaths();
    }

    /**
     * Normalized paths, starting with the app dir, with nested paths collapsed.
     */
    public static List<String> getNormalizedPaths() {
        String appDir = AppSettings.getAppDir();
        List<String> storagePaths = getOtherAppPaths();
        List<String> ret = new ArrayList<>();
        // The app directory is added before the other paths, so collapsing keeps it ahead of them
        // unless a later path contains it.
        if (!TextUtils.isEmpty(appDir)) {
            String added = PathUtils.normalizePath(appDir);
            if (!TextUtils.isEmpty(added)) {
                ret.add(added);
            }
        }
        for (String path : storagePaths) {
            if (TextUtils.isEmpty(path)) {
                continue;
            }
            ret.add(PathUtils.normalizePath(path));
        }
        return collapseNestedPaths(ret);
    }

}
