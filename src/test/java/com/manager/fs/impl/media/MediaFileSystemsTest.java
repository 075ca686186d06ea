package com.manager.fs.impl.media;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.manager.fs.FileEntry3;
import com.manager.fs.FileSystemManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The category paths list the files the media store knows for their table, only those still on
 * disk; book:// keeps only documents.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaFileSystemsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** The media store: every table answers with the rows put here for its uri path. */
    public static class Store extends ContentProvider {
        static final java.util.Map<String, String[]> ROWS = new java.util.HashMap<>();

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

    private static List<String> names(List<FileEntry3> files) {
        List<String> names = new ArrayList<>();
        for (FileEntry3 f : files) names.add(f.getName());
        return names;
    }

    @Test
    public void categoryPathsListTheMediaStoreFilesThatExist() throws Exception {
        String dir = tmp.getRoot().getPath();
        for (String n : new String[]{"a.jpg", "clip.mp4", "song.mp3", "notes.txt", "photo.raw2"}) {
            new File(dir, n).createNewFile();
        }
        Store.ROWS.put("/external/images/media", new String[]{dir + "/a.jpg", dir + "/gone.jpg"});
        Store.ROWS.put("/external/video/media", new String[]{dir + "/clip.mp4"});
        Store.ROWS.put("/external/audio/media", new String[]{dir + "/song.mp3"});
        Store.ROWS.put("/external/file", new String[]{dir + "/notes.txt", dir + "/photo.raw2", dir + "/gone.txt"});
        Robolectric.setupContentProvider(Store.class, "media");

        FileSystemManager fs = FileSystemManager.getInstance();
        assertEquals("[a.jpg]", names(fs.listFiles("pic://")).toString());
        assertEquals("[clip.mp4]", names(fs.listFiles("video://")).toString());
        assertEquals("[song.mp3]", names(fs.listFiles("music://")).toString());
        assertEquals("[notes.txt]", names(fs.listFiles("book://")).toString());
    }
}
