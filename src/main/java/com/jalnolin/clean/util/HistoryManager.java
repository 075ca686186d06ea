package com.jalnolin.clean.util;

import controlfile.ContextHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;


import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The recently visited paths (newest first, at most MAX). A folder's path is stored with a
 * trailing '/'. Kept in the app's preferences.
 */
public class HistoryManager {

    private static final String PREFS = "history";
    private static final String KEY = "recent_paths";
    private static final int MAX = 20;
    private static HistoryManager sInstance;

    private final List<String> paths = new ArrayList<>();
    private boolean loaded;

    /** One row of the history list. */
    public static class HistoryEntry {
        public boolean pinned;
        public boolean storage;
        public int iconRes;
        /** 0 = a path; 2 = an entry with its own title and icon. */
        public int type;
        public String path;
        public String label;
        public String title;
        public String pinKey;
        public String pinValue;
        public Bitmap icon;

        public HistoryEntry(String path) {
            this.path = path;
        }
    }

    public static synchronized HistoryManager getInstance() {
        if (sInstance == null) sInstance = new HistoryManager();
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ContextHolder.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized void load() throws JSONException {
        paths.clear();
        String s = prefs().getString(KEY, null);
        if (s != null) {
            JSONArray a = new JSONArray(s);
            for (int i = 0; i < a.length(); i++) paths.add(a.getString(i));
        }
        loaded = true;
    }

    private void save() {
        prefs().edit().putString(KEY, new JSONArray(paths).toString()).apply();
    }

    /** Puts path first in the history (a folder when isDirectory). */
    public synchronized void addRecord(String path, boolean isDirectory) {
        if (path == null || path.length() == 0) return;
        if (!loaded) {
            try {
                load();
            } catch (JSONException e) {
                paths.clear();
                loaded = true;
            }
        }
        String p = isDirectory && !path.endsWith("/") ? path + "/" : path;
        paths.remove(p);
        paths.add(0, p);
        while (paths.size() > MAX) paths.remove(paths.size() - 1);
        save();
    }

    public synchronized HistoryEntry[] getRecentEntries() {
        HistoryEntry[] r = new HistoryEntry[paths.size()];
        for (int i = 0; i < r.length; i++) r[i] = new HistoryEntry(paths.get(i));
        return r;
    }
}
