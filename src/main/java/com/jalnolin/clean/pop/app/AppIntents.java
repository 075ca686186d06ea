/*
 * Builds ACTION_VIEW intents for a local file, both through viewIntent: the Uri comes from
 * FileUriUtils and the type is either the package-archive type or the type FileTypeUtil finds for
 * the path.
 */
package com.jalnolin.clean.pop.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.FileUriUtils;

import java.io.File;

/**
 * Intents that hand a local file to another app: the package installer, or the viewer for its type.
 */
public class AppIntents {
    public static Intent getInstallIntent(Context context, String filePath) {
        return viewIntent(context, filePath, "application/vnd.android.package-archive");
    }

    public static Intent getOpenIntent(Context context, String filePath) {
        return viewIntent(context, filePath, FileTypeUtil.getMimeType(filePath));
    }

    private static Intent viewIntent(Context context, String filePath, String type) {
        Uri uri = FileUriUtils.getUri(context, new File(filePath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type);
        // Read permission is granted so the receiving app can open the Uri, and
        // FLAG_ACTIVITY_NEW_TASK lets the intent be started from a Context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
