package controlfile;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;


/**
 * The media store's record of a file: its row id in MediaStore's files table, found by path.
 */
public class RecordIndex {
    private static RecordIndex instance;

    public static synchronized RecordIndex getInstance() {
        if (instance == null) {
            instance = new RecordIndex();
        }
        return instance;
    }

    /** The MediaStore row id of the file at this path, or null when the store has no record of it. */
    public Long findRecord(String path) {
        Context context = ContextHolder.get();
        if (context == null || path == null) {
            return null;
        }
        Cursor c = null;
        try {
            c = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID}, MediaStore.Files.FileColumns.DATA + "=?",
                    new String[]{path}, null);
            if (c != null && c.moveToFirst()) {
                return c.getLong(0);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (c != null) c.close();
        }
        return null;
    }
}
