package com.jalnolin.clean.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * content:// uris for the app's files, through the app's FileProvider ("<package>.fileprovider").
 */
public class FileUriUtils {
    public static Uri getUri(Context context, File file) {
        try {
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (IllegalArgumentException e) {
            // A file outside the shared roots can only be passed as a file uri.
            return Uri.fromFile(file);
        }
    }
}
