/*
 * Stores each bookmark as a java.util.Properties text file with a "name" and a "target" key.
 * createShortcut fills a ShortcutFormat and passes it to writeShortcut, which creates the bookmark
 * folder if needed and writes the file; readShortcut loads such a file back into a ShortcutFormat.
 */
package com.jalnolin.clean.util;

import com.jalnolin.clean.pop.StoragePaths;
import com.jalnolin.clean.pop.app.shortcut.ShortcutFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Bookmarks are small files in the bookmark folder, one per bookmark, named after it and holding
 * its name and target path.
 */
public class ShortcutUtils {

    public static String getShortcutDir() {
        return StoragePaths.bookmarkPath;
    }

    public static ShortcutFormat readShortcut(File file) throws IOException {
        Properties p = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            p.load(in);
        }
        ShortcutFormat format = new ShortcutFormat();
        // A file without a "name" key falls back to its own file name; a missing "target" leaves
        // targetLocation null.
        format.shortcutName = p.getProperty("name", file.getName());
        format.targetLocation = p.getProperty("target");
        return format;
    }

    public static void writeShortcut(ShortcutFormat format, File file) throws IOException {
        File dir = file.getParentFile();
        // mkdirs returns false when the folder cannot be made, and that is reported as an
        // IOException before any write is tried.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        Properties p = new Properties();
        // Properties rejects null values, so null fields are left out and readShortcut applies its
        // defaults on reading.
        if (format.shortcutName != null) {
            p.setProperty("name", format.shortcutName);
        }
        if (format.targetLocation != null) {
            p.setProperty("target", format.targetLocation);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, null);
        }
    }

    /** Writes the bookmark name for path into the bookmark folder. */
    public static void createShortcut(String name, String path) throws IOException {
        ShortcutFormat format = new ShortcutFormat();
        format.shortcutName = name;
        format.targetLocation = path;
        // The bookmark name is also the file name, so creating a bookmark with an existing name
        // replaces that file.
        writeShortcut(format, new File(getShortcutDir(), name));
    }
}
