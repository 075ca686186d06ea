package com.jalnolin.clean.pop.view.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.AppIntents;
import com.jalnolin.clean.pop.app.compress.CompressionActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.FileTypeUtil;

import java.io.File;

/**
 * Opens a file in another app (an archive of this device in the app, a folder of it on the main screen): by its type, with the system
 * chooser, or "open as" a type the user picks when the file's type is unknown.
 */
public class FileOpener {
    private static final String[] OPEN_AS_TYPES = {"text/*", "image/*", "audio/*", "video/*", "*/*"};

    public static void showOpenAsDialog(final Activity activity, final String path) {
        String[] labels = activity.getResources().getStringArray(R.array.open_as_types);
        new AlertDialog.Builder(activity).setTitle(R.string.open_as)
                .setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = AppIntents.getOpenIntent(activity, path);
                        intent.setDataAndType(intent.getData(), OPEN_AS_TYPES[which]);
                        openWithChooser(activity, intent, path);
                    }
                }).show();
    }

    public static void openWithChooser(Activity activity, Intent intent, String path) {
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.open_as)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.show(activity, activity.getString(R.string.app_type_error), Toast.LENGTH_SHORT);
        }
    }

    /** For an archive of this device, the app's archive page under its own path (CompressionActivity); else null. */
    public static Intent getArchiveIntent(Activity activity, String path) {
        return FileTypeUtil.isSupportedArchive(path) && new File(path).isFile() ? new Intent(activity, CompressionActivity.class)
                .putExtra("archive_file_name", path).putExtra("islocalopen", true) : null;
    }

    public static void openFile(Activity activity, String name, String path) {
        if (activity instanceof FileExplorerActivity) { // on the main screen, as a tap in its folder opens it
            ((FileExplorerActivity) activity).openFile(name, path);
            return;
        }
        Intent intent = new File(path).isDirectory() ? new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(path)), activity, FileExplorerActivity.class) : getArchiveIntent(activity, path);
        if (intent == null) {
            intent = AppIntents.getOpenIntent(activity, path);
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openWithChooser(activity, intent, path);
        }
    }
}
