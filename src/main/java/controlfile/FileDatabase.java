package controlfile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The file index the analysis reads: one row per folder in "directory" and one row per file in
 * the table of its kind (image, audio, video, text, zip, apk, encrypt, generic), each with a view
 * of the same name plus "view". File rows hold the folder path ending in "/" in path, the file
 * name, size, lastmodified (ms) and the folder's _id in pid.
 *
 * The index is built from the storage folders (ExcludedPaths) when it is first opened and built
 * again on an open after the last reader closed it or after it is older than 30 seconds, so an
 * analysis reads the files as they are now; after a file operation of the app (invalidate) it is
 * built again at the next query, as the indexer would record the change.
 */
public class FileDatabase {
    private static final String[] TABLES = {"image", "audio", "video", "text", "zip", "apk", "encrypt", "generic"};
    private static final long MAX_AGE_MS = 30 * 1000L;
    private static final FileDatabase INSTANCE = new FileDatabase();

    private static final Map<String, String> TABLE_BY_EXT = new HashMap<String, String>();

    static {
        put("image", "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic");
        put("audio", "mp3", "wav", "ogg", "flac", "aac", "m4a", "amr", "wma", "mid", "opus");
        put("video", "mp4", "3gp", "mkv", "avi", "mov", "wmv", "flv", "webm", "m4v", "ts");
        put("text", "txt", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "csv", "xml", "html",
                "htm", "json", "md", "rtf", "epub", "log");
        put("zip", "zip", "rar", "7z", "tar", "gz", "bz2", "xz", "jar");
        put("apk", "apk");
        put("encrypt", "eslock");
    }

    private static void put(String table, String... exts) {
        for (String e : exts) {
            TABLE_BY_EXT.put(e, table);
        }
    }

    public interface RowCallback {
        void onRow(Cursor cursor);

        void onComplete(Cursor cursor);
    }

    private SQLiteDatabase db;
    private int openCount;
    private long builtAt;
    private volatile boolean stale;

    public static FileDatabase getInstance() {
        return INSTANCE;
    }

    public synchronized void open() {
        if (db == null || !db.isOpen()) {
            openCount = 0;
            db = SQLiteDatabase.create(null);
            createSchema();
        }
        if (openCount == 0 || builtAt == 0 || System.currentTimeMillis() - builtAt > MAX_AGE_MS) {
            rebuild();
        }
        openCount++;
    }

    /** Files changed (a move, delete or paste of the app ended): the next query reads them anew. */
    public void invalidate() {
        stale = true;
    }

    public synchronized void close() {
        if (openCount > 0) {
            openCount--;
        }
    }

    private void createSchema() {
        db.execSQL("CREATE TABLE directory (_id INTEGER PRIMARY KEY, path TEXT, name TEXT, pid INTEGER, lastmodified INTEGER)");
        db.execSQL("CREATE VIEW directoryview AS SELECT * FROM directory");
        for (String t : TABLES) {
            db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY, path TEXT, name TEXT, filetype INTEGER, size INTEGER, lastmodified INTEGER, pid INTEGER)");
            db.execSQL("CREATE VIEW " + t + "view AS SELECT * FROM " + t);
        }
    }

    private void rebuild() {
        db.beginTransaction();
        try {
            db.delete("directory", null, null);
            for (String t : TABLES) {
                db.delete(t, null, null);
            }
            for (String root : ExcludedPaths.getPaths()) {
                index(new File(root));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        builtAt = System.currentTimeMillis();
        stale = false;
    }

    private void index(File root) {
        if (!root.isDirectory()) {
            return;
        }
        Deque<Object[]> pending = new ArrayDeque<Object[]>();
        pending.add(new Object[]{root, -1L});
        while (!pending.isEmpty()) {
            Object[] next = pending.poll();
            File dir = (File) next[0];
            long parentId = (Long) next[1];
            String dirPath = dir.getPath().endsWith("/") ? dir.getPath() : dir.getPath() + "/";
            ContentValues dv = new ContentValues();
            dv.put("path", dirPath);
            dv.put("name", dir.getName());
            dv.put("pid", parentId);
            dv.put("lastmodified", dir.lastModified());
            long dirId = db.insert("directory", null, dv);
            File[] children = dir.listFiles();
            if (children == null) {
                continue;
            }
            for (File f : children) {
                if (f.isDirectory()) {
                    pending.add(new Object[]{f, dirId});
                } else {
                    String table = tableOf(f.getName());
                    ContentValues fv = new ContentValues();
                    fv.put("path", dirPath);
                    fv.put("name", f.getName());
                    fv.put("filetype", categoryOf(table));
                    fv.put("size", f.length());
                    fv.put("lastmodified", f.lastModified());
                    fv.put("pid", dirId);
                    db.insert(table, null, fv);
                }
            }
        }
    }

    private static String tableOf(String name) {
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return "generic";
        }
        String table = TABLE_BY_EXT.get(name.substring(dot + 1).toLowerCase(Locale.US));
        return table == null ? "generic" : table;
    }

    private static int categoryOf(String table) {
        switch (table) {
            case "image": return 1;
            case "audio": return 2;
            case "video": return 3;
            case "text": return 4;
            case "zip": return 5;
            case "apk": return 6;
            case "encrypt": return 7;
            default: return 100;
        }
    }

    /**
     * A condition on the path column that holds for everything inside the folder root (and the
     * folder itself in the directory table).
     */
    public static String buildRootCondition(String root) {
        String folder = root.startsWith("file://") ? root.substring("file://".length()) : root;
        if (!folder.endsWith("/")) {
            folder = folder + "/";
        }
        String upper = folder.substring(0, folder.length() - 1) + "0";
        return "(path>=" + DatabaseUtils.sqlEscapeString(folder) + " AND path<"
                + DatabaseUtils.sqlEscapeString(upper) + ")";
    }

    /**
     * Runs the query and hands every row to the callback; returns the number of rows.
     */
    public int rawQuery(RowCallback callback, String sql, String[] args) {
        try (Cursor cursor = database().rawQuery(sql, args)) {
            return deliver(callback, cursor);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int query(RowCallback callback, String table, String[] columns, String where,
                     String order, String groupBy, String limit) {
        try (Cursor cursor = database().query(table, columns, where, null, groupBy, null, order, limit)) {
            return deliver(callback, cursor);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * The caller closes the returned cursor.
     */
    public Cursor query(String table, String[] columns, String selection, String[] args) {
        return database().query(table, columns, selection, args, null, null, null);
    }

    private int deliver(RowCallback callback, Cursor cursor) {
        int count = 0;
        if (cursor == null) {
            return 0;
        }
        while (cursor.moveToNext()) {
            count++;
            if (callback != null) {
                callback.onRow(cursor);
            }
        }
        if (callback != null) {
            callback.onComplete(cursor);
        }
        return count;
    }

    private synchronized SQLiteDatabase database() {
        if (db == null || !db.isOpen()) {
            open();
            openCount--;
        } else if (stale) {
            rebuild();
        }
        return db;
    }
}
