/*
 * Reads file statistics from the shared FileDatabase and computes used space on the file system.
 * Creating a reader opens the database, and close closes it; the caller should call close exactly
 * once when done. Per-category counts and total sizes come either from one view chosen by category
 * number, or from getAllMedia, which builds a single UNION query keyed by URI scheme. Query
 * failures are logged and give zero results instead of an exception.
 */
package controlfile;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.util.SizeFormatter;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class StatisticsReader {

    private final FileDatabase database = FileDatabase.getInstance();
    private final AtomicBoolean closed;
    /**
     * These map category numbers to database view names; queryByType returns zeros for any number
     * not listed here.
     */
    private final HashMap<Integer, String> viewTables;

    public StatisticsReader() {
        database.open();
        closed = new AtomicBoolean(false);
        viewTables = new HashMap<>();

        viewTables.put(6, "apkview");
        viewTables.put(1, "imageview");
        viewTables.put(2, "audioview");
        viewTables.put(3, "videoview");
        viewTables.put(4, "textview");
        viewTables.put(5, "zipview");
        viewTables.put(7, "encryptview");
        viewTables.put(100, "genericview");
    }

    public void close() {
        // compareAndSet makes a second close do nothing, so the database is closed only once even
        // if several threads call close.
        if (!closed.compareAndSet(false, true)) {
            return;
        }
        database.close();
    }

    public static long getFilesystemOccupancy(String path) {
        long result = 0;
        if (TextUtils.isEmpty(path)) {
            return result;
        }
        // used bytes = (total blocks - free blocks) * block size
        if (PathUtils.isAllStoragesPath(path)) {
            // Storage volumes are added up. For example, 1000 total blocks, 400 free blocks and a
            // 4096-byte block give 600 × 4096 = 2,457,600 bytes for that volume.
            for (String s : StoragePaths.getNormalizedPaths()) {
                long[] vals = SizeFormatter.getBlockInfo(s);
                result += (vals[0] - vals[1]) * vals[2];
            }
        } else if (path.startsWith("/")) {
            long[] vals = SizeFormatter.getBlockInfo(path);
            result = (vals[0] - vals[1]) * vals[2];
        }

        Logger.e("lgf", "getFilesystemOccupancy: " + result + "|path:" + path);
        return result;

    }

    public Pair<Integer, Long> queryByType(int type, String selection) {
        String table = viewTables.get(type);
        if (TextUtils.isEmpty(table)) {
            // An unknown category returns (0, 0) without touching the database.
            return new Pair<>(0, 0l);
        }
        return query(table, selection);
    }

    public Pair<Integer, Long> queryByType(int type) {
        return queryByType(type, null);
    }

    public Pair<Integer, Long> queryGeneric(String selection) {
        // Passing a null selection counts every row in the generic view.
        return query(viewTables.get(100), selection);
    }

    public Pair<Integer, Long> queryGeneric() {
        return queryGeneric(null);
    }

    private Pair<Integer, Long> query(String table, String selection) {
        long startTime = System.currentTimeMillis();
        // One aggregate row holds the row count in column 0 and the size total in column 1.
        final String[] projection = new String[]{"count(*)", "sum(size)"};
        int countValue = 0;
        long sizeValue = 0l;
        Cursor cursor = null;
        try {
            cursor = database.query(table, projection, selection, null);
            if (cursor != null && cursor.moveToFirst()) {
                countValue = cursor.getInt(0);
                sizeValue = cursor.getLong(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        Logger.e("StatisticsReader", "query:" + table + ", " + countValue + "|" + sizeValue +
                ":" + (System.currentTimeMillis() - startTime) + " ms");
        return new Pair<>(countValue, sizeValue);
    }

    public Map<String, Pair<Integer, Long>> getAllMedia(String selection) {
        Logger.e("StatisticsReader", "getAllMedia");
        final long startTime = System.currentTimeMillis();
        final Map<String, Pair<Integer, Long>> result = new HashMap<>();
        FileDatabase.RowCallback rowCallback = new FileDatabase.RowCallback() {
            @Override
            public void onRow(Cursor cursor) {
                String name = cursor.getString(0);
                int codeVal = cursor.getInt(1);
                long sizeVal = cursor.getLong(2);
                Pair<Integer, Long> dataResult = new Pair<>(codeVal, sizeVal);
                result.put(name, dataResult);
                Logger.e("StatisticsReader", "header name:" + name);
            }

            @Override
            public void onComplete(Cursor cursor) {
            }
        };
        // With no selection, the query counts the base tables. Otherwise the selection text is
        // pasted as-is into the WHERE of every view, so it must be valid SQL on all eight views.
        // Each row has its own literal label, so UNION merges none of them.
        String sql = TextUtils.isEmpty(selection) ? "select 'pic://', count(*), sum(size) from image union select 'apk://', count(*), sum(size) from apk union select 'music://', count(*), sum(size) from audio union select 'book://', count(*), sum(size) from text union select 'file://', count(*), sum(size) from generic union select 'cmpn://', count(*), sum(size) from zip union select 'encrypt://', count(*), sum(size) from encrypt union select 'video://', count(*), sum(size) from video" :
                "select 'pic://', count(*), sum(size) from imageview where " + selection + " union select 'apk://', count(*), sum(size) from apkview where " + selection + " union select 'music://', count(*), sum(size) from audioview where "
                        + selection + " union select 'book://', count(*), sum(size) from textview where " + selection + " union select 'file://', count(*), sum(size) from genericview where " + selection
                        + " union select 'cmpn://', count(*), sum(size) from zipview where " + selection + " union select 'encrypt://', count(*), sum(size) from encryptview where "
                        + selection + " union select 'video://', count(*), sum(size) from videoview where " + selection;

        database.rawQuery(rowCallback, sql, new String[]{});
        Logger.e("StatisticsReader", "all media statistics ms:" + (System.currentTimeMillis() - startTime));

        return result;
    }
}
