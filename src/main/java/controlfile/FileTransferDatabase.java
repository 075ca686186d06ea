/*
 * Stores file transfer records in one SQLite table, file_transfer_lists, and lets callers insert,
 * delete, read them grouped, read them by type, and count them by type. Each public method is
 * synchronized, opens the database with getWritableDatabase and closes it in a finally block, so
 * no connection is held between calls. Errors are caught and printed instead of thrown. Callers
 * therefore get false, an empty collection or a partial result rather than an exception. Schema
 * version 2 has the file_display_name column, and onUpgrade adds it to version 1 databases.
 */
package controlfile;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalnolin.clean.pop.FileExplorerApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FileTransferDatabase extends SQLiteOpenHelper {
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet, so it already includes
        // file_display_name and a new install needs no upgrade step. _id is the only key and
        // insertRecord never sets it, so its replace call always adds a new row.
        db.execSQL("CREATE TABLE IF NOT EXISTS file_transfer_lists (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "file_path TEXT NOT NULL,"
                + "file_type INTEGER NOT NULL,"
                + "transfer_user_name TEXT NOT NULL,"
                + "file_transfer_time LONG NOT NULL,"
                + "transfer_flag INTEGER DEFAULT 0,"
                + "times_flag TEXT NOT NULL,"
                +"file_display_name TEXT"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact step from version 1 to version 2 changes the schema; any other pair of
        // versions leaves the table as it is.
        if (oldVersion == 1 && newVersion == 2) {
            db.execSQL(
                    "ALTER TABLE file_transfer_lists ADD COLUMN file_display_name TEXT;");
        }
    }


    public FileTransferDatabase() {
        // Version 2 here must match the schema built in onCreate, and it is what makes onUpgrade
        // run on older files.
        super(FileExplorerApplication.b(), "fileTransfer.db", null,2);
    }

    /**
     * Returns true only when replace gives a row id of 0 or more. The transaction is marked
     * successful only in that case, so endTransaction rolls back any other outcome. Closing the
     * database afterwards means the next call reopens it.
     */
    public synchronized boolean insertRecord(TransferRecord tr){
        boolean isSuccess = false;
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("file_path", tr.filePath);
        values.put("file_type", tr.fileType);
        values.put("transfer_user_name", tr.transferUserName);
        values.put("file_transfer_time", tr.transferTime);
        values.put("transfer_flag", tr.transferFlag);
        values.put("times_flag", tr.timesFlag);
        values.put("file_display_name", tr.displayName);

        try {
            db.beginTransaction();
            // replace returns the new row id, or -1 on error, which leaves isSuccess false.
            long date = db.replace("file_transfer_lists", null, values);
            if (date >= 0) {
                db.setTransactionSuccessful();
                isSuccess = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.endTransaction();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }

    /**
     * A null where clause deletes every row; nothing reports how many rows went or whether the
     * delete failed.
     */
    public synchronized void clearRecords(){
        SQLiteDatabase db = getWritableDatabase();

        try {
            db.delete("file_transfer_lists",null,null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized void deleteRecord(String filePath, long transferTime){
        SQLiteDatabase db = getWritableDatabase();
        try {
            // Both path and time must match, and the time is bound as its decimal string, so
            // deleting with a time of 1700 removes only rows stored with exactly that value. No
            // match is not an error.
            db.delete("file_transfer_lists","file_path =  ? AND file_transfer_time = ?",
                    new String[]{filePath, String.valueOf(transferTime)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows come newest first, and the LinkedHashMap keeps the order in which keys are first seen.
     * Groups are therefore ordered by their newest record, and each list is newest first. Example:
     * rows (30, A), (20, B), (10, A) give {A: [30, 10], B: [20]}. If a read fails partway, the
     * groups built so far are returned.
     */
    public synchronized Map<String, List<TransferRecord>> getRecordsGroupedByTimesFlag(){
        Map<String, List<TransferRecord>> map = new LinkedHashMap<>();
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = null;
        try {
            String tableName = "file_transfer_lists";
            String[] columns = {"file_path", "file_type", "transfer_user_name", "file_transfer_time", "transfer_flag", "times_flag","file_display_name"};
            String orderBy = "file_transfer_time DESC";
            // The distinct flag is set and _id is not selected, so rows that agree in every listed
            // column come back once.
            cursor = db.query(true, tableName, columns, null, null, null, null, orderBy, null);
            if (cursor!=null){
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                    String transferUserName = cursor.getString(cursor.getColumnIndex("transfer_user_name"));
                    String timesFlag = cursor.getString(cursor.getColumnIndex("times_flag"));
                    int fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
                    int transferFlag = cursor.getInt(cursor.getColumnIndex("transfer_flag"));
                    long transferTime = cursor.getLong(cursor.getColumnIndex("file_transfer_time"));
                    String filedisplayName = cursor.getString(cursor.getColumnIndex("file_display_name"));
                    TransferRecord transferRecord = new TransferRecord();
                    transferRecord.filePath = filePath;
                    transferRecord.transferUserName = transferUserName;
                    transferRecord.fileType = fileType;
                    transferRecord.transferFlag = transferFlag;
                    transferRecord.transferTime = transferTime;
                    transferRecord.timesFlag = timesFlag;
                    transferRecord.displayName = filedisplayName;
                    List<TransferRecord> list = map.get(timesFlag);
                    if (list == null) {
                        list = new ArrayList<>();
                        map.put(timesFlag, list);
                    }
                    list.add(transferRecord);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Returns only rows of the given type whose transfer_flag is 1, newest first. Example: path p
     * stored at times 50 and 40 yields only the record at 50, because the descending order puts it
     * first and mPaths then skips the later one. On any error the list gathered so far is
     * returned.
     */
    public synchronized List<TransferRecord> queryRecordsByType(int type) {
        SQLiteDatabase db = getWritableDatabase();
        List<TransferRecord> list = new ArrayList<>();
        List<String> mPaths = new ArrayList<>();
        Cursor cursor = null;
        try {
            String tableName = "file_transfer_lists";
            String[] columns = {"file_path", "file_type", "transfer_user_name", "file_transfer_time", "transfer_flag", "times_flag","file_display_name"};
            String selection = "file_type=? and transfer_flag=?";
            String[] selectArgs = {String.valueOf(type),String.valueOf(1)};
            String orderBy = "file_transfer_time DESC";
            cursor = db.query(true, tableName, columns, selection, selectArgs, null, null, orderBy, null);
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor.getColumnIndex("file_path"));
                // only the newest record of each path is kept
                if (!mPaths.contains(filePath)){
                    mPaths.add(filePath);
                    String transferUserName = cursor.getString(cursor.getColumnIndex("transfer_user_name"));
                    String timesFlag = cursor.getString(cursor.getColumnIndex("times_flag"));
                    int fileType = cursor.getInt(cursor.getColumnIndex("file_type"));
                    int transferFlag = cursor.getInt(cursor.getColumnIndex("transfer_flag"));
                    long transferTime = cursor.getLong(cursor.getColumnIndex("file_transfer_time"));
                    String filedisplayName = cursor.getString(cursor.getColumnIndex("file_display_name"));
                    TransferRecord transferRecord = new TransferRecord();
                    transferRecord.filePath = filePath;
                    transferRecord.transferUserName = transferUserName;
                    transferRecord.fileType = fileType;
                    transferRecord.transferFlag = transferFlag;
                    transferRecord.transferTime = transferTime;
                    transferRecord.timesFlag = timesFlag;
                    transferRecord.displayName = filedisplayName;
                    list.add(transferRecord);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPaths.clear();
        return list;
    }

    // counts, per file type, the received records newer than the given time
    public synchronized Map<Integer, Integer> countNewByType(Map<Integer, Long> map) {
        SQLiteDatabase db = getWritableDatabase();
        Map<Integer, Integer> result = new HashMap<>();
        Cursor cursor = null;
        Map.Entry<Integer, Long> entry = null;
        try {
            Iterator<Map.Entry<Integer, Long>> iterator = map.entrySet().iterator();
            while (iterator.hasNext()) {
                entry = iterator.next();
                int fileType = entry.getKey();
                long transferTime = entry.getValue();
                String tableName = "file_transfer_lists";
                String[] columns = {"count(*)"};
                String selection = "file_type=" + fileType + " AND transfer_flag=1" + " AND file_transfer_time>" + transferTime;
                // Closes the previous entry's cursor before it is replaced, so only one cursor is
                // open at a time. The last one is closed in finally.
                if (cursor != null) {
                    cursor.close();
                }
                cursor = db.query(true, tableName, columns, selection, null, null, null, null, null);
                if (cursor == null) {
                    result.put(fileType, 0);
                } else {
                    // A count(*) query yields a single row, so getCount here is the number of
                    // result rows, not the count. The real count is read from column 0 after
                    // moveToFirst.
                    int count = cursor.getCount();
                    if (count == 0) {
                        result.put(fileType, 0);
                    } else {
                        if (cursor.moveToFirst()) {
                            count = cursor.getInt(0);
                        }
                        result.put(fileType, count);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            try {
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

}
