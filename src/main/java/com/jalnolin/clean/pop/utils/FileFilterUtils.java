package com.jalnolin.clean.pop.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.manager.fs.CommonFileEntry;

/**
 * Per-folder filter settings: names to include and names to exclude (wildcards * and ?), kept in
 * the "path_filter" preferences under the folder path and view mode.
 */
public class FileFilterUtils {

    /** The filter of one folder and mode. */
    public static class FilterConfig {
        public boolean includeEnabled;
        public boolean excludeEnabled;
        public String include;
        public String exclude;
    }

    private static SharedPreferences prefs() {
        return FileExplorerApplication.getAppContext().getSharedPreferences("path_filter", Context.MODE_PRIVATE);
    }

    /** The filter set for path in mode, or null when there is none. */
    public static FilterConfig getFilterConfig(String path, int mode) {
        if (path == null) {
            return null;
        }
        SharedPreferences sp = prefs();
        String key = mode + ":" + path;
        String include = sp.getString("include:" + key, null);
        String exclude = sp.getString("exclude:" + key, null);
        if (include == null && exclude == null) {
            return null;
        }
        FilterConfig config = new FilterConfig();
        config.include = include;
        config.exclude = exclude;
        config.includeEnabled = include != null && sp.getBoolean("include_on:" + key, true);
        config.excludeEnabled = exclude != null && sp.getBoolean("exclude_on:" + key, true);
        return config;
    }

    /** True when file is kept out by config: not matching the include names, or matching the exclude names. */
    public static boolean isFiltered(FilterConfig config, CommonFileEntry file, int mode) {
        String name = file.getName();
        if (name == null) {
            return false;
        }
        if (config.includeEnabled && !matches(config.include, name)) {
            return true;
        }
        return config.excludeEnabled && matches(config.exclude, name);
    }

    /** patterns: names separated by ';' or ',', with * and ? wildcards, case ignored. */
    static boolean matches(String patterns, String name) {
        for (String p : patterns.split("[;,]")) {
            p = p.trim();
            if (p.length() == 0) {
                continue;
            }
            StringBuilder regex = new StringBuilder();
            for (char c : p.toLowerCase().toCharArray()) {
                if (c == '*') {
                    regex.append(".*");
                } else if (c == '?') {
                    regex.append('.');
                } else {
                    regex.append(java.util.regex.Pattern.quote(String.valueOf(c)));
                }
            }
            if (name.toLowerCase().matches(regex.toString())) {
                return true;
            }
        }
        return false;
    }
}
