package com.jalnolin.clean.ui.dialog;

import android.app.Activity;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.util.StringUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.SizeFormatter;

import java.util.ArrayList;
import java.util.List;

import controlfile.BaseTask;
import controlfile.FileScanTask;
import controlfile.TaskProgress;
import controlfile.TaskStatusListener;

/**
 * Shows one folder's size, file and folder counts in a dialog, live from a scan of the folder (the
 * scan given with setTask, else one started here).
 */
public class FolderSizeTask {
    private final Activity activity;
    private final LocalFileEntry folder;
    private final boolean cancelable;
    private FileScanTask task;
    private BaseDialog dialog;

    public FolderSizeTask(Activity activity, LocalFileEntry folder, boolean cancelable) {
        this.activity = activity;
        this.folder = folder;
        this.cancelable = cancelable;
    }

    public void setTask(FileScanTask task) {
        this.task = task;
    }

    public void start() {
        if (task == null) {
            List<CommonFileEntry> files = new ArrayList<>();
            files.add(folder);
            task = new FileScanTask(files, FileSystemManager.getInstance(), true);
            task.start();
        }
        dialog = new BaseDialog.AppDialogBuilder(activity)
                .setTitle(folder.getName())
                .setMessage(describe())
                .setPositiveButton(R.string.confirm_ok, null)
                .show();
        dialog.setCancelable(cancelable);
        task.addProgressListener(new TaskProgress() {
            @Override
            public void onProgress(BaseTask t, TaskProgress.ProgressInfo info) {
                update();
            }
        });
        task.addStatusListener(new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(BaseTask t, int oldStatus, int newStatus) {
                update();
            }
        });
        update();
    }

    private void update() {
        StringUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.setMessage(describe());
                }
            }
        });
    }

    private String describe() {
        FileScanTask.ScanNode summary = task.getSummary();
        return SizeFormatter.formatSize(summary.size) + "\n" + summary.fileCount + " / " + summary.dirCount;
    }
}
