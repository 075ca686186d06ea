/*
 * Keeps one row per path in a local SQLite table. Every read and write goes through begin, which
 * opens the database on first use and starts a transaction if none is running, so a run of calls
 * gathers in one transaction. flush marks that transaction successful and ends it, and commit logs
 * its payload and does the same. insert writes a fresh row, while store carries over the isNomedia
 * value of the job's record.
 */
package controlfile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.util.Logger;

/**
 * The app's own table of scanned files (path, size, modified, isNomedia). Writes gather in one
 * transaction that flush() or commit() ends.
 */
public class ScannedFileStore {
    private static final String TABLE = "files";
    /**
     * Static, so every instance shares one open helper; db is held per instance.
     */
    private static Helper helper;
    private SQLiteDatabase db;

    private static class Helper extends SQLiteOpenHelper {
        Helper() {
            super(FileExplorerApplication.getInstance(), "media_store2.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // path is the primary key, so there is one row per path; isNomedia is 0 unless it is
            // written.
            db.execSQL("CREATE TABLE files (path TEXT PRIMARY KEY, size INTEGER, modified INTEGER, isNomedia INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private synchronized SQLiteDatabase begin() {
        if (db == null) {
            // begin is synchronized only on this instance, so the class lock keeps two instances
            // from each creating a helper.
            synchronized (ScannedFileStore.class) {
                if (helper == null) {
                    helper = new Helper();
                }
            }
            db = helper.getWritableDatabase();
        }
        // The transaction stays open across calls: each write joins it, and nothing is committed
        // until flush ends it.
        if (!db.inTransaction()) {
            db.beginTransaction();
        }
        return db;
    }

    public synchronized void update(String where, ContentValues values, String... whereArgs) {
        begin().update(TABLE, values, where, whereArgs);
    }

    public synchronized void delete(String path) {
        begin().delete(TABLE, "path = ?", new String[]{path});
    }

    public synchronized void insert(ScanTask task) {
        ContentValues values = new ContentValues();
        values.put("path", task.getPath());
        values.put("size", task.getSize());
        values.put("modified", task.getModified());
        // REPLACE deletes a row with the same path and inserts the new one, so that row's
        // isNomedia drops back to 0.
        begin().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The stored row of a path as ContentValues, or null when the path is not stored. */
    public synchronized ContentValues query(String path) {
        // Reading also opens a transaction when none is running.
        Cursor c = begin().query(TABLE, null, "path = ?", new String[]{path}, null, null, null);
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            values.put("path", c.getString(c.getColumnIndex("path")));
            values.put("size", c.getLong(c.getColumnIndex("size")));
            values.put("modified", c.getLong(c.getColumnIndex("modified")));
            values.put("isNomedia", c.getInt(c.getColumnIndex("isNomedia")));
            return values;
        } finally {
            c.close();
        }
    }

    /** Writes a task back, keeping the isNomedia flag of its stored record. */
    public synchronized void store(Job job) {
        if (!(job instanceof ScanTask)) {
            return;
        }
        ScanTask task = (ScanTask) job;
        ContentValues values = new ContentValues();
        values.put("path", task.getPath());
        values.put("size", task.getSize());
        values.put("modified", task.getModified());
        Object record = job.getRecord();
        // When the job's record is ContentValues holding isNomedia, as query returns, that value
        // is written back so the REPLACE does not reset it.
        if (record instanceof ContentValues && ((ContentValues) record).containsKey("isNomedia")) {
            values.put("isNomedia", ((ContentValues) record).getAsInteger("isNomedia"));
        }
        begin().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized void flush() {
        // Without an open transaction this does nothing.
        if (db != null && db.inTransaction()) {
            // Marking success first makes endTransaction commit rather than roll back.
            db.setTransactionSuccessful();
            db.endTransaction();
        }
    }

    /** Ends the open transaction after a failed scan step, keeping what was written so far. */
    public synchronized void commit(Object payload) {
        Logger.d("ScannedFileStore", "commit after error: " + payload);
        flush();
    }
}
