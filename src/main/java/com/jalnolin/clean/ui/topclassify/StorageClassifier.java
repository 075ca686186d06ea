/*
 * Adds up file sizes from the media store's external files table for a category mask.
 * getCategorySize builds the selection through addType, one OR'ed media type clause for each kind
 * bit that is set. It then queries only the SIZE column and sums the rows.
 */
package com.jalnolin.clean.ui.topclassify;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnolin.clean.pop.FileExplorerApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Sizes of the storage categories, from the media store. Categories are bit masks as elsewhere in
 * the app: 2 audio, 4 video, 8 pictures; 1 (no kind bit) means every indexed file.
 */
public class StorageClassifier {

    /**
     * With mask 6 the selection has two clauses, with the audio and video type codes as arguments.
     * With mask 1 no kind bit is set, so selection and arguments are passed as null and every
     * indexed row is summed.
     */
    public static long getCategorySize(int category) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();
        addType(where, args, category, 2, MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO);
        addType(where, args, category, 4, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        addType(where, args, category, 8, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        Uri uri = MediaStore.Files.getContentUri("external");
        long total = 0;
        Cursor cursor = null;
        try {
            cursor = FileExplorerApplication.getInstance().getContentResolver().query(uri,
                    new String[]{MediaStore.Files.FileColumns.SIZE},
                    where.length() == 0 ? null : where.toString(),
                    args.isEmpty() ? null : args.toArray(new String[0]), null);
            // A null cursor leaves the total at 0.
            while (cursor != null && cursor.moveToNext()) {
                total += cursor.getLong(0);
            }
        } catch (Exception e) {
            // A failing query is only logged, and the sum read so far is returned, which is 0 if
            // no row was read.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return total;
    }

    private static void addType(StringBuilder where, List<String> args, int category, int bit, int mediaType) {
        // Bits 2, 4 and 8 are tested independently, so any mix of kinds can be requested at once.
        if ((category & bit) == 0) {
            return;
        }
        where.append(where.length() == 0 ? "" : " OR ").append(MediaStore.Files.FileColumns.MEDIA_TYPE).append("=?");
        args.add(String.valueOf(mediaType));
    }
}
