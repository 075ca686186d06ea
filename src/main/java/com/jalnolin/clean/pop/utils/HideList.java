package com.jalnolin.clean.pop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnolin.clean.pop.FileExplorerApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The paths the user has hidden from the file lists, kept in the "hide_list" preferences
 * (key: path, value: "d" for a folder or "f" for a file).
 */
public class HideList {

    /** One hidden path. location is the folder it is in. */
    public static class HiddenEntry {
        public String path;
        public boolean isDir;
        public String location;

        public HiddenEntry(String path, boolean isDir, String location) {
            this.path = path;
            this.isDir = isDir;
            this.location = location;
        }
    }

    /** Set when the list changed and the file lists must be reloaded. */
    public static boolean needsRefresh = false;

    private static HiddenEntry[] entries;

    private static SharedPreferences prefs() {
        return FileExplorerApplication.getAppContext().getSharedPreferences("hide_list", Context.MODE_PRIVATE);
    }

    public static synchronized HiddenEntry[] getHiddenEntries() {
        if (entries == null) {
            refresh();
        }
        return entries;
    }

    /** Reads the list again. */
    public static synchronized void refresh() {
        List<HiddenEntry> list = new ArrayList<HiddenEntry>();
        for (Map.Entry<String, ?> e : new TreeMap<String, Object>(prefs().getAll()).entrySet()) {
            String path = e.getKey();
            list.add(new HiddenEntry(path, "d".equals(e.getValue()), new File(path).getParent()));
        }
        entries = list.toArray(new HiddenEntry[list.size()]);
    }

    /** Hides path from the file lists (the main screen's Hide). */
    public static synchronized void hide(String path, boolean isDir) {
        prefs().edit().putString(path, isDir ? "d" : "f").commit();
        needsRefresh = true;
        refresh();
    }

    public static boolean isHidden(String path) {
        return prefs().contains(path);
    }

    /** Shows path again. */
    public static synchronized void restore(String path) {
        prefs().edit().remove(path).commit();
        needsRefresh = true;
        refresh();
    }

    public static synchronized void restoreAll() {
        prefs().edit().clear().commit();
        needsRefresh = true;
        refresh();
    }

    /** The path on disk of a hidden entry, or null when it no longer exists. */
    public static String getRealPath(String path) {
        return path != null && new File(path).exists() ? path : null;
    }
}
