/*
 * Checks that external storage is mounted and writes a bitmap to a file in a given format and
 * quality, creating missing parent folders first.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writing the shared screenshot to external storage.
 */
public class ImageFileUtils {
    public static boolean isStorageReady() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** Whether the bitmap was written. */
    public static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is not checked; if it fails, opening the stream throws and the
            // method returns false.
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Returns compress's own result, so an encoder failure also gives false.
            return bitmap.compress(format, quality, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
