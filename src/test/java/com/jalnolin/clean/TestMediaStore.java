package com.jalnolin.clean;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.Map;

/** The media store for tests: every table answers with the file paths put in ROWS for its uri path. */
public class TestMediaStore extends ContentProvider {
    public static final Map<String, String[]> ROWS = new HashMap<>();

    /** Registers the store with no rows yet. */
    public static void install() {
        ROWS.clear();
        Robolectric.setupContentProvider(TestMediaStore.class, "media");
    }

    @Override public boolean onCreate() { return true; }
    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor c = new MatrixCursor(projection);
        String[] rows = ROWS.get(uri.getPath());
        if (rows != null) for (String row : rows) c.addRow(new Object[]{row});
        return c;
    }
    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
