package com.jalnolin.clean.pop.view.utils;

import android.content.Context;

/**
 * The sort mode a category page starts with: the one last chosen there (kept per path), else 0.
 */
public class CategoryResolver {
    private static final String PREFS = "category_sort_modes";

    public static int getDefaultSortMode(Context context, String path) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(String.valueOf(path), 0);
    }
}
