package com.jalnolin.clean.pop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnolin.clean.pop.FileExplorerApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Paths the user excluded from the file watcher, kept as a string set in the app preferences.
 * A stored path ending with "/" excludes the whole folder, any other path only itself.
 */
public class ExcludeSettings {
    private static final String PREFS = "exclude_settings";
    private static final String KEY = "paths";

    public static class Entry {
        public final String path;
        public final boolean subtree;

        public Entry(String path, boolean subtree) {
            this.path = path;
            this.subtree = subtree;
        }
    }

    public static Entry[] getEntries() {
        Context context = FileExplorerApplication.getInstance();
        if (context == null) {
            return new Entry[0];
        }
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        Set<String> paths = sp.getStringSet(KEY, new HashSet<String>());
        Entry[] entries = new Entry[paths.size()];
        int i = 0;
        for (String p : paths) {
            entries[i++] = new Entry(p, p.endsWith("/"));
        }
        return entries;
    }
}
