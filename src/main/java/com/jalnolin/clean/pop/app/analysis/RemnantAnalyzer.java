package com.jalnolin.clean.pop.app.analysis;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.jalnolin.clean.pop.FileExplorerApplication;

import controlfile.AssociationManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Finds the folders an uninstalled app left on storage: its Android/data, Android/obb and
 * Android/media folders plus any folders recorded for it. Records are kept per package until they
 * are removed or their notification is dismissed.
 */
public class RemnantAnalyzer {
    public static final String EXTRA_KEY = "remnant_package";
    private static final String PREFS = "remnant_records";
    private static RemnantAnalyzer instance;

    public static synchronized RemnantAnalyzer getInstance() {
        if (instance == null) {
            instance = new RemnantAnalyzer();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return FileExplorerApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The existing folders of the package; an Android/data folder holding only a cache starts excluded. */
    public ArrayList<AssociationManager.RemnantFolder> getRemnantFolders(String packageName) {
        ArrayList<AssociationManager.RemnantFolder> ret = new ArrayList<>();
        if (packageName == null) {
            return ret;
        }
        Set<String> paths = new HashSet<>(prefs().getStringSet(packageName, new HashSet<String>()));
        File root = Environment.getExternalStorageDirectory();
        for (String dir : new String[]{"Android/data/", "Android/obb/", "Android/media/"}) {
            paths.add(new File(root, dir + packageName).getAbsolutePath());
        }
        for (String p : paths) {
            File f = new File(p);
            if (f.isDirectory()) {
                ret.add(new AssociationManager.RemnantFolder(f.getAbsolutePath(), isOnlyCache(f)));
            }
        }
        return ret;
    }

    private static boolean isOnlyCache(File dir) {
        String[] names = dir.list();
        return names != null && names.length == 1 && "cache".equalsIgnoreCase(names[0]);
    }

    public void removeRemnantRecord(String packageName) {
        if (packageName != null) {
            prefs().edit().remove(packageName).apply();
        }
    }

    /** The leftover notification of a package was dismissed: its record goes. */
    public void onNotificationCanceled(String packageName) {
        removeRemnantRecord(packageName);
    }
}
