package com.jalnolin.clean.ui.guesture;

import android.content.Context;
import android.gesture.Gesture;
import android.graphics.Bitmap;

import com.filemanager.explorer.exmanager.exfile.R;

import java.io.File;

public class GestureUtils {

    /** A folder path shows as "Open name"; a gesture not yet given a folder as "New gesture". */
    public static String getDisplayName(Context context, String name) {
        if (name == null || !name.startsWith("/")) {
            return context.getString(R.string.gesture_unassigned);
        }
        String folder = new File(name).getName();
        return context.getString(R.string.gesture_open_folder, folder.length() > 0 ? folder : name);
    }

    /** The strokes drawn in color on a transparent width x height picture, inset by padding. */
    public static Bitmap toBitmap(Gesture gesture, int width, int height, int padding, int color) {
        if (gesture == null || gesture.getStrokesCount() == 0) {
            return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        return gesture.toBitmap(width, height, padding, color);
    }
}
