/*
 * Keeps the auto-backup SQLite store in two tables. folder_table records which folders are watched
 * for each backup type, unique per type and path. file_backup_table records each backed-up file
 * with its hash, time and destination. Every public operation runs one Transaction callback
 * through runInTransaction, which opens the shared handle and closes it again afterwards.
 * acquireDatabase and close count nested opens, so the handle is released only when its last user
 * finishes. Query methods fill a list captured by the callback and return that list whether or not
 * the transaction committed.
 */
package controlfile;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AutoBackupDbHelper extends SQLiteOpenHelper {

	/**
	 * A double-checked singleton: volatile publishes the fully built helper to other threads, and
	 * it is built from the application context rather than the caller's.
	 */
	private static volatile AutoBackupDbHelper instance = null;
	private SQLiteDatabase database = null;
	/**
	 * Counts the runInTransaction calls currently holding database; it is read and changed only
	 * under synchronized(this).
	 */
	private int openCount = 0;
	private static final String AUTO_BACKUP_DB_NAME = "auto_backup.db";
	private final static int DATABASE_VERSION = 1;

	public static AutoBackupDbHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (AutoBackupDbHelper.class) {
				if (instance == null) {
					instance = new AutoBackupDbHelper(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	private AutoBackupDbHelper(Context cx) {
		super(cx, AUTO_BACKUP_DB_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS folder_table " + "(folder_id INTEGER PRIMARY KEY,"
				+ "folder_type INTEGER," + "folder_path TEXT not null, UNIQUE(folder_type,folder_path))");
		db.execSQL("CREATE TABLE IF NOT EXISTS file_backup_table " + "(id INTEGER PRIMARY KEY,"
				+ "full_path TEXT not null," + "up_time INTEGER," + "hash TEXT," + "dest TEXT not null" + ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	public boolean deleteFolder(final BackupFolder folder) {
		return runInTransaction(new Transaction() {
			@Override
			public boolean execute() {
				// The type is an int and is concatenated into the clause, while the path is bound
				// as an argument. The method returns true only when at least one row was removed.
				String where = PROPERTY_FOLDER_PATH + " = ? AND " + PROPERTY_FOLDER_TYPE + " = " + folder.type;
				return database.delete(TABLE_FOLDER, where, new String[] { folder.path }) > 0;
			}
		});
	}

	public boolean saveFolders(final List<BackupFolder> list) {
		return runInTransaction(new Transaction() {
			@Override
			public boolean execute() {
				/* commit data to db */
				long t_b = System.currentTimeMillis();
				// INSERT OR REPLACE meets the UNIQUE(folder_type, folder_path) constraint by
				// replacing the existing row for the same pair, so saving a folder twice leaves
				// one row. One compiled statement is rebound for every folder inside the single
				// transaction.
				SQLiteStatement foldStat = database.compileStatement(
						"INSERT OR REPLACE INTO folder_table( folder_type,folder_path)  VALUES(?,?)");
				for (BackupFolder f : list) {
					foldStat.clearBindings();
					foldStat.bindAllArgsAsStrings(new String[] { String.valueOf(f.type), f.path });
					foldStat.executeUpdateDelete();
				}
				return true;
			}
		});
	}

	public ArrayList<BackupFolder> queryFoldersByType(final int type) {
		final ArrayList<BackupFolder> list = new ArrayList<>();
		runInTransaction(new Transaction() {
			@Override
			public boolean execute() {
				long t_b = System.currentTimeMillis();
				Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_FOLDER + " WHERE " + PROPERTY_FOLDER_TYPE
						+ " = ?", new String[] { String.valueOf(type) });
				try {
				// Rows whose folder no longer exists on disk are deleted and skipped. Those
				// deletions commit because a non-empty cursor returns true. An empty table returns
				// false, and the rollback has nothing to undo.
				if (cursor.moveToFirst()) {
					do {
						String path = cursor.getString(cursor.getColumnIndex(PROPERTY_FOLDER_PATH));
						int ct = cursor.getInt(cursor.getColumnIndex(PROPERTY_FOLDER_TYPE));
						File file = new File(path);
						if (!file.exists()) {
							String ds = PROPERTY_FOLDER_PATH + " = ? AND " + PROPERTY_FOLDER_TYPE + " = " + ct;
							database.delete(TABLE_FOLDER, ds, new String[] { path });
							continue;
						}
						BackupFolder f = new BackupFolder();
						f.path = path;
						f.type = ct;
						list.add(f);
					} while (cursor.moveToNext());
					return true;
				}
				return false;
				} finally {
					cursor.close();
				}
			}
		});

		return list;
	}

	public boolean saveBackupFile(final BackupFileRecord r) {
		return runInTransaction(new Transaction() {
			@Override
			public boolean execute() {
				ContentValues values = new ContentValues();
				values.put(PROPERTY_RUNTIME, r.upTime);
				values.put(PROPERTY_HASH, r.hash);
				values.put(PROPERTY_DEST, r.dest);
				values.put(PROPERTY_FULL_PATH, r.fullPath);
				// The row is updated by full_path first, and the insert is skipped only when
				// exactly one row changes. With no matching row the update returns 0 and a new row
				// is inserted. insertOrThrow throws on failure, which runInTransaction reports as
				// false.
				boolean result = database.update(TABLE_FILE_BACKUP, values, PROPERTY_FULL_PATH + "= ?",
						new String[] { r.fullPath }) == 1
						|| database.insertOrThrow(TABLE_FILE_BACKUP, null, values) > 0;
				return result;
			}
        });
    }

    public ArrayList<BackupFileRecord> queryBackupFilesByDest(final String dest) {
        final ArrayList<BackupFileRecord> result = new ArrayList<>();
        runInTransaction(new Transaction() {

            @Override
            public boolean execute() {
                // Table and column names come from constants through String.format; only the
                // destination value is bound as a parameter.
                String stmt = String.format("select * from %s where %s = ?", TABLE_FILE_BACKUP, PROPERTY_DEST);
                Cursor cursor = database.rawQuery(stmt, new String[]{dest});
                try {
                if (cursor.moveToFirst()) {
                    do {
                        BackupFileRecord r = new BackupFileRecord();
                        r.recordId = cursor.getInt(cursor.getColumnIndex(PROPERTY_ID));
                        r.hash = cursor.getString(cursor.getColumnIndex(PROPERTY_HASH));
                        r.upTime = cursor.getLong(cursor.getColumnIndex(PROPERTY_RUNTIME));
                        r.dest = cursor.getString(cursor.getColumnIndex(PROPERTY_DEST));
                        r.fullPath = cursor.getString(cursor.getColumnIndex(PROPERTY_FULL_PATH));
                        result.add(r);
                    } while (cursor.moveToNext());
                    return true;
                }
                return false;
                } finally {
                    cursor.close();
                }
            }
        });
        return result;
    }

	private interface Transaction {
		public boolean execute();
	}

	/**
	 * A null action counts as success. The transaction commits only when execute returns true. If
	 * execute throws, the work is rolled back and false is returned.
	 */
	private boolean runInTransaction(Transaction action) {
		// Without an action no database is opened, so acquireDatabase and close stay paired.
		if (action == null)
			return true;
		boolean result = true;
		try {
			// If the handle cannot be opened, database stays null, beginTransaction throws and the
			// catch returns false. The finally block then skips endTransaction but still calls
			// close to undo the count.
			acquireDatabase();
			database.beginTransaction();
			result = action.execute();
			if (result) {
				database.setTransactionSuccessful();
			}

		} catch (Exception e) {
			result = false;
		} finally {
			if (database != null)
				database.endTransaction();
			close();
		}
		return result;
	}

	/**
	 * The count rises even when the handle is already open, so a nested caller reuses it and only
	 * the first caller opens it.
	 */
	private void acquireDatabase() {
		synchronized (this) {
			++openCount;
			if (database != null) {
				return;
			}
			openDatabase(false);
		}
	}

	private void openDatabase(Boolean isOpenedForRead) {
		try {
			// Opening errors are swallowed and leave database null for runInTransaction to detect.
			database = isOpenedForRead ? instance.getReadableDatabase() : instance.getWritableDatabase();
		} catch (Exception e) {
			database = null;
		}
	}

	/**
	 * Replaces the helper's own close with a reference count. Each acquireDatabase must be matched
	 * by one call here, and the handle is closed and cleared only when the count reaches zero.
	 */
	@Override
	public void close() {
		synchronized (this) {
			assert openCount != 0;
			--openCount;
			assert database != null;
			if (openCount == 0 && database != null) {
				database.close();
				database = null;
			}
		}
	}

	private static final String TABLE_FILE_BACKUP = "file_backup_table";
	private static final String PROPERTY_ID = "id";
	private static final String PROPERTY_FULL_PATH = "full_path";
	private static final String PROPERTY_RUNTIME = "up_time";
	private static final String PROPERTY_HASH = "hash";
	private static final String PROPERTY_DEST = "dest";

	private static final String TABLE_FOLDER = "folder_table";
	private static final String PROPERTY_FOLDER_TYPE = "folder_type";
	private static final String PROPERTY_FOLDER_PATH = "folder_path";
}
