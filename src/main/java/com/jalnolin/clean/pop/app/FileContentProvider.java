/*
 * Serves local files through content URIs under one fixed authority, with the URI path holding the
 * file's absolute path. Static helpers turn paths and File objects into such URIs (content scheme
 * from API 24, file scheme below) and back. uriToPath and uriToFile give null for any URI with
 * another authority. Each provider callback resolves the path with uriToPath first: query builds a
 * one-row cursor from file metadata, openFile opens a descriptor with flags from parseOpenMode,
 * delete removes the file, and insert and update are refused. No state is kept between calls.
 */
package com.jalnolin.clean.pop.app;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.jalnolin.clean.util.FileTypeUtil;

import java.io.File;
import java.io.FileNotFoundException;

public class FileContentProvider extends ContentProvider {
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A URI with another authority deletes nothing and reports 0 rows.
        String uriToPath = uriToPath(uri);
        if (uriToPath == null) {
            return 0;
        }
        // Reports 1 only when File.delete succeeds, so a missing file or a failed delete both give
        // 0.
        return !new File(uriToPath).delete() ? 0 : 1;
    }

    @Override
    public boolean onCreate() {
        // Nothing to set up, since every callback works only from the URI it is given.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // A foreign URI passes a null path to getMimeType.
        return FileTypeUtil.getMimeType(uriToPath(uri));
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String uriToPath = uriToPath(uri);
        // Without a requested projection the cursor offers these five columns.
        if (projection == null || projection.length == 0) {
            projection = new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                    MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE,
                    MediaStore.MediaColumns.DATE_MODIFIED};
        }
        // The cursor has the requested columns even when it gets no row, so a foreign URI, a
        // missing file or a directory all yield an empty cursor.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (uriToPath == null) {
            return cursor;
        }
        File file = new File(uriToPath);
        if (file.exists() && !file.isDirectory()) {
            // For "/sdcard/a.txt" the last separator is at 7, so nameStart is 8 and the name is
            // "a.txt"; a path ending in a separator, such as "/sdcard/", makes nameStart equal the
            // length and is rejected.
            int nameStart = uriToPath.lastIndexOf(File.separatorChar) + 1;
            if (nameStart >= uriToPath.length()) {
                throw new RuntimeException("No file name specified: ".concat(uriToPath));
            }
            MatrixCursor.RowBuilder row = cursor.newRow();
            // Values are added in projection order so each lines up with its column; unknown
            // columns get null.
            for (String column : projection) {
                if (column.equals(MediaStore.MediaColumns.DATA)) {
                    row.add(uriToPath);
                } else if (column.equals(MediaStore.MediaColumns.MIME_TYPE)) {
                    row.add(FileTypeUtil.getMimeType(uriToPath));
                } else if (column.equals(MediaStore.MediaColumns.DISPLAY_NAME)) {
                    // With no separator, nameStart is 0 and the whole path serves as the name.
                    row.add(nameStart > 0 ? uriToPath.substring(nameStart) : uriToPath);
                } else if (column.equals(MediaStore.MediaColumns.SIZE)) {
                    long size = file.length();
                    if (size >= 0L) {
                        row.add(Long.valueOf(size));
                    } else {
                        row.add(Integer.valueOf(0));
                    }
                } else if (column.equals(MediaStore.MediaColumns.DATE_MODIFIED)) {
                    long lastModified = file.lastModified();
                    if (lastModified >= 0L) {
                        row.add(Long.valueOf(lastModified));
                    } else {
                        row.add(Long.valueOf(lastModified));
                    }
                } else {
                    row.add(null);
                }
            }
            return cursor;
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            String uriToPath = uriToPath(uri);
            if (uriToPath != null) {
                // A mode string that parseOpenMode does not know throws IllegalArgumentException
                // here, which the catch rethrows unchanged.
                return ParcelFileDescriptor.open(new File(uriToPath), parseOpenMode(mode));
            }
            throw new FileNotFoundException("Failed to find uri: " + uri.toString());
        } catch (Throwable e) {
            // rethrow never returns, but its RuntimeException return type lets this be written as
            // a throw, so the checked FileNotFoundException leaves without a throws clause.
            throw rethrow(e);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }

    public static String uriToPath(Uri uri) {
        // The path comes back still as the URI path, with no check that the file exists.
        return !isFileUri(uri) ? null : uri.getPath();
    }

    public static boolean isFileUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        return "com.fileezexplorer.fileu".equals(uri.getAuthority());
    }

    public static Uri pathToContentUri(String path) {
        String uriString = "content://com.fileezexplorer.fileu";
        try {
            uriString = uriString + Uri.fromFile(new File(path)).toString().substring(7);
        } catch (Exception e) {
            // Fallback joins the raw path, adding a leading slash so the path starts after the
            // authority.
            if (path.startsWith("/")) {
                uriString = uriString + path;
            } else {
                uriString = uriString + "/" + path;
            }
        }
        return Uri.parse(uriString);
    }

    public static Uri pathToUri(String path) {
        if (Build.VERSION.SDK_INT >= 24) {
            // From API 24 file URIs may not be handed to other apps, so a content URI is used
            // instead.
            return pathToContentUri(path);
        }
        return Uri.fromFile(new File(path));
    }

    private static Uri fileToContentUri(File file) {
        try {
            // Starts from the file URI so the path keeps Uri.fromFile's encoding, then swaps in
            // the content scheme and this authority.
            return Uri.fromFile(file).buildUpon().authority("com.fileezexplorer.fileu").scheme(ContentResolver.SCHEME_CONTENT).build();
        } catch (Exception e) {
            // On failure the absolute path is parsed as a URI with no scheme or authority.
            return Uri.parse(file.getAbsolutePath());
        }
    }

    public static Uri fileToUri(File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return fileToContentUri(file);
        }
        return Uri.fromFile(file);
    }

    public static File uriToFile(Uri uri) {
        if (!isFileUri(uri)) {
            return null;
        }
        String path = uri.getPath();
        // An empty path yields null rather than a File for the empty path.
        return TextUtils.isEmpty(path) ? null : new File(path);
    }

    // Maps a mode string to ParcelFileDescriptor mode flags.
    private static int parseOpenMode(String mode) {
        if ("r".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_ONLY;
        }
        // "w" and "wt" both truncate an existing file and create a missing one.
        if ("w".equals(mode) || "wt".equals(mode)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        }
        if ("wa".equals(mode)) {
            return ParcelFileDescriptor.MODE_WRITE_ONLY | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_APPEND;
        }
        if ("rw".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE;
        }
        if ("rwt".equals(mode)) {
            return ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_TRUNCATE;
        }
        throw new IllegalArgumentException("Invalid mode: " + mode);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
