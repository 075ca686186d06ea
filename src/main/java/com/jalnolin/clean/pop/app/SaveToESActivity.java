/*
 * Lets the user pick a destination folder and copies shared or preselected files into it. onCreate
 * configures the chooser dialog inherited from FileChooserActivity, and pressing Select calls
 * copyFilesTo with the folder shown. copyFilesTo takes sources from a files_selected path list, or
 * else from a SEND or SEND_MULTIPLE stream extra through resolveUris, dropping paths inside the
 * app's private data directory. It then runs a recursive CopyTask under a progress dialog, and
 * dismissing that dialog finishes the activity.
 */
package com.jalnolin.clean.pop.app;

import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.jalnolin.clean.pop.ActivityTaskCallback;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.TaskProgressDialog;
import com.jalnolin.clean.ui.view.ToastHelper;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.CopyTask;

import com.manager.fs.ContentFile;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SaveToESActivity extends FileChooserActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With no chooser dialog there is nothing to configure, and the usage event is not logged
        // either.
        if (chooserDialog == null) {
            return;
        }
        StatisticsManager.getInstance().logEvent("act3", "save_to_es");
        chooserDialog.setSelectionMode(-1);
        chooserDialog.setConfirmButton(getString(R.string.action_select), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                copyFilesTo(chooserDialog.getCurrentPath());
                // The dismiss listener is swapped for an empty one before closing, so whatever
                // listener was set before does not run when Select closes the chooser.
                chooserDialog.setDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {

                    }
                });
                chooserDialog.close();
            }
        });
        chooserDialog.setCancelButton(getString(R.string.confirm_cancel), null);
    }

    private void copyFilesTo(String currentDir) {
        List<CommonFileEntry> files = new ArrayList<CommonFileEntry>();
        Intent intent = getIntent();
        ArrayList<String> paths = intent.getStringArrayListExtra("files_selected");
        FileSystemManager fsm = FileSystemManager.getInstance(this);
        // A files_selected list takes precedence, and the intent action is read only when that
        // list is absent.
        if (paths != null) {
            int size = paths.size();
            for (int i = 0; i < size; i++) {
                String p = paths.get(i);
                if (isInPrivateDataDir(this, p)) {
                    continue;
                }
                files.add(fsm.getFile(p));
            }

        } else {
            String action = intent.getAction();
            // A missing stream, an empty list, or any other action ends the activity with no toast
            // and no copy.
            if (Intent.ACTION_SEND.equals(action)) {
                Uri uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri == null) {
                    finish();
                    return;
                }
                files = resolveUris(this, Collections.singletonList(uri));
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris == null || uris.size() == 0) {
                    finish();
                    return;
                } else {
                    files = resolveUris(this, uris);
                }
            } else {
                finish();
                return;
            }
        }

        // The list can be empty when every path was private or no URI resolved, and that case gets
        // the unsupported toast instead.
        if (files.size() > 0) {
            CopyTask task = new CopyTask(fsm, files, fsm.getFile(currentDir));
            task.setDescription(getString(R.string.copy_task_description, PathUtils.getDisplayName(currentDir)));
            task.setTaskListener(new ActivityTaskCallback(this));
            task.setRecursive(true);
            TaskProgressDialog dialog = new TaskProgressDialog(this, getString(R.string.progress_copying), task);
            // The activity's lifetime is tied to the progress dialog, so it finishes when the copy
            // dialog goes away.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
            dialog.show();
            task.execute();

        } else {
            ToastHelper.show(this, R.string.operation_not_supported_message,1);
            finish();
        }
    }

    /**
     * Keeps input order. Content URIs go through ContentFile and skip the private-directory check,
     * while other schemes use the URI path and are checked. Null entries are dropped, so a file
     * URI inside the data directory plus one content URI yields at most one entry.
     */
    private static List<CommonFileEntry> resolveUris(Context ctx, List<Uri> uris) {
        List<CommonFileEntry> ret = new ArrayList<CommonFileEntry>(uris.size());
        FileSystemManager fsm = FileSystemManager.getInstance(ctx);
        ContentResolver resolver = ctx.getContentResolver();
        int size = uris.size();
        for (int i = 0; i < size; i++) {
            Uri uri = uris.get(i);
            CommonFileEntry f;
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                f = ContentFile.fromUri(resolver, uri);

            } else {
                String p = uri.getPath();
                if (isInPrivateDataDir(ctx, p)) {
                    continue;
                }
                f = fsm.getFile(p);
            }
            if (f != null) {
                ret.add(f);
            }
        }
        return ret;
    }

    /**
     * A null path counts as not private.
     */
    public static boolean isInPrivateDataDir(Context ctx, String path) {
        if (path == null) {
            return false;
        }
        try {
            String base = new File(ctx.getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // Canonical paths resolve ".." and links, so a path like /sdcard/../data/data/app/f
            // becomes /data/data/app/f and matches base /data/data/app. The separator suffix keeps
            // /data/data/app2 from matching.
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            // When the path cannot be resolved, it is treated as private and its file is skipped.
            return true;
        }
    }
}
