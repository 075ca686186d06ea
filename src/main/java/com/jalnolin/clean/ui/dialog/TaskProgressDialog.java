/*
 * Shows a progress dialog for a running file task and turns it into a result or retry view when
 * the task ends, optionally backed by a status-bar notification. The constructor wires the task's
 * progress to a DoubleProgressDialog view and the inner taskListener to status changes, picks the
 * buttons, and registers the dialog and its notification in static maps keyed by task id so other
 * code can find them. show() polls the task on a Handler before actually displaying. Status
 * callbacks then schedule an automatic dismiss, show a toast, or keep the dialog up with retry and
 * cancel actions. dismiss() detaches both listeners and removes the dialog's map entry.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.jalnolin.clean.pop.ActivityTaskCallback;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.ShowDialogActivity;
import com.jalnolin.clean.pop.multicopy.MultiThreadCopy;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.pop.view.utils.RemoteSynchronizer;
import com.jalnolin.clean.ui.notification.NotificationItem;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.view.ClipboardView;
import com.jalnolin.clean.view.DoubleProgressDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.PathFileEntry;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.compress.CompressArchiveEntry;
import com.manager.fs.impl.compress.CompressFileSystemException;
import com.manager.fs.impl.local.LocalFileOps;

import controlfile.ArchiveTask;
import controlfile.BaseTask;
import controlfile.CopyItem;
import controlfile.CopyTask;
import controlfile.DecryptTask;
import controlfile.DeleteTask;
import controlfile.DownloadTask;
import controlfile.EncryptTask;
import controlfile.FileOperationTask;
import controlfile.FtpTransferTask;
import controlfile.MoveTask;
import controlfile.PackTask;
import controlfile.SyncTask;
import controlfile.TaskError;
import controlfile.TaskExtensions;
import controlfile.TaskStatusListener;
import controlfile.UpdateTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses can override successMessage, cancelMessage, onTaskDone and onTaskError to change the
 * toasts and react to completion; the rest of the flow is driven by the status listener declared
 * below.
 */
public class TaskProgressDialog extends BaseDialog {

    /**
     * Null only when built with the ShowDialogActivity constructor, which is why dismiss() checks
     * it before touching listeners.
     */
    private BaseTask task;
    private DoubleProgressDialog progressView;
    private Activity ownerActivity;
    /**
     * Starts true and is cleared on status 4, and on status 5 for task types outside the list in
     * the status listener. While it holds, show() may display the dialog, and a failed task with
     * progress data is shown in place instead of as a toast.
     */
    private boolean running = true;
    private boolean pendingDismiss = false;
    /**
     * Time of the last displayDialog call in milliseconds; it stays 0 until the dialog is really
     * shown, which the error path uses to tell whether the dialog ever appeared.
     */
    private long showStartTime = 0;
    /**
     * When true, show() waits 1500 ms before its first status check, so a short task can end
     * before the dialog ever appears.
     */
    private boolean delayShow = true;
    /**
     * Kept here as well as in the base class because show() and dismiss() call it directly when
     * the dialog never becomes visible.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private DialogInterface.OnClickListener hideListener;
    public DialogInterface.OnClickListener cancelListener;
    private DialogInterface.OnClickListener resumeListener;
    private DialogInterface.OnClickListener pauseListener;
    /**
     * Created on the constructing thread; the status listener posts its view changes, toasts and
     * dismissals through it, so they run on that thread whatever thread reports the status.
     */
    private Handler handler;
    private boolean showNotification = true;
    private boolean showResult = false;
    /**
     * Set at the start of dismiss() and cleared by displayDialog(); it stops the status-5 handler
     * from cancelling the notification and the delayed show() check from firing the dismiss
     * listener again.
     */
    private boolean dismissing = false;
    // Open dialogs and notifications, keyed by task id
    public static final Map<Long, Dialog> dialogsByTaskId = new HashMap<>();
    /**
     * Entries are added by setupNotification and removed by the notification's finish and cancel
     * callbacks or by the status-5 handler, so this class creates at most one notification per
     * task id at a time.
     */
    public static final Map<Long, NotificationItem> notificationsByTaskId = new HashMap<>();
    private NotificationItem notification;

    public TaskProgressDialog(Activity activity, String title, BaseTask task) {
        this(activity, title, task, true, false, false);
    }

    public TaskProgressDialog(Activity activity, String title, BaseTask task, boolean show_notification) {
        this(activity, title, task, show_notification, false, false);
    }

    public TaskProgressDialog(Activity activity, String title, BaseTask task, boolean show_notification, boolean show_result) {
        this(activity, title, task, show_notification, show_result, false);
    }

    public TaskProgressDialog(Activity activity, String title, BaseTask task, boolean show_notification, boolean show_result, boolean global_dialog) {
        // A global dialog is built on the application context instead of the activity, and its
        // window gets the system alert type at the end of this constructor.
        super(global_dialog ? FileExplorerApplication.getInstance() : activity);
        this.task = task;
        this.showNotification = show_notification;
        this.showResult = show_result;
        // Registered before any listener is attached so the dialog can be looked up by task id as
        // soon as it exists; dismiss() and unregister() remove the entry.
        dialogsByTaskId.put(this.task.getTaskId(), this);
        ownerActivity = activity;

        delayShow = true;
        setCancelable(true);
        setTitle(title);
        String sourcePath = task.getTaskParams().optString("source");
        String targetPath = task.getTaskParams().optString("target");
        // Remote, network and virtual source paths are converted to display form, but for the
        // target only remote and network paths are, so a virtual target path is shown as stored in
        // the task params.
        setupContentView(activity, PathUtils.isRemotePath(sourcePath) || PathUtils.isNetworkPath(sourcePath) || PathUtils.isVirtualPath(sourcePath) ? PathUtils.getDisplayPath(sourcePath) : sourcePath,
                PathUtils.isRemotePath(targetPath) || PathUtils.isNetworkPath(targetPath) ? PathUtils.getDisplayPath(targetPath) : targetPath);
        handler = new Handler();
        // Installs an activity-bound callback on the task; dismiss() clears it again for every
        // task type except DownloadTask.
        this.task.setTaskExtensions(new ActivityTaskCallback(activity));

        // Hide closes the dialog without cancelling the task; a notification made by
        // setupNotification stays in place.
        hideListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TaskProgressDialog.this.dismiss();
            }
        };

        // Cancel goes through dismissIfFinished, which closes the dialog only if the task accepts
        // the cancel request.
        cancelListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismissIfFinished(TaskProgressDialog.this.task);
            }
        };

        // Bound to the pause button: pauses the task, then rebinds the same slot to the resume
        // label wired to pauseListener. The slot is the right button for hideable tasks and the
        // confirm button otherwise, matching the layout chosen in setupButtons.
        resumeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TaskProgressDialog.this.task.isPausable()) return;

                TaskProgressDialog.this.task.pause();
                if (TaskProgressDialog.this.task.isHideable()) {
                    TaskProgressDialog.this.setRightButton(mContext.getString(R.string.overwrite_resume_title), pauseListener);
                } else {
                    TaskProgressDialog.this.setConfirmButton(mContext.getString(R.string.overwrite_resume_title), pauseListener);
                }
            }
        };

        // Bound to the resume button: resumes the task and puts back the pause label wired to
        // resumeListener, so the two listeners toggle one button back and forth.
        pauseListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (!TaskProgressDialog.this.task.isPausable()) return;

                TaskProgressDialog.this.task.resume();

                if (TaskProgressDialog.this.task.isHideable()) {
                    TaskProgressDialog.this.setRightButton(mContext.getString(R.string.action_pause), resumeListener);
                } else {
                    TaskProgressDialog.this.setConfirmButton(mContext.getString(R.string.action_pause), resumeListener);
                }
            }
        };

        // A result dialog starts on the result view: error code 17 gets a detail button, any other
        // code a retry button, and both get a cancel button. A normal dialog gets the progress
        // buttons from setupButtons instead.
        if (show_result) {
            if (this.task.getTaskError().code == 17) {
                setConfirmButton(mContext.getString(R.string.task_detail),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dismiss();
                                LocalFileOps.showTaskDetail(mContext);
                            }
                        });
            } else {
                // Retry removes the old notification, restores the running title for update, move
                // and copy tasks, rebuilds the progress buttons and notification and shows the
                // remaining-time row again before re-executing the same task object. The listeners
                // attached below stay in place, so the rerun reports into this dialog.
                setConfirmButton(mContext.getString(R.string.message_retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                NotificationItem.removeNotification(TaskProgressDialog.this.task.getTaskId());
                                if (TaskProgressDialog.this.task instanceof UpdateTask)
                                    TaskProgressDialog.this.setTitle(mContext.getString(R.string.progress_update));
                                else if (TaskProgressDialog.this.task instanceof MoveTask)
                                    TaskProgressDialog.this.setTitle(mContext.getString(R.string.progress_moving));
                                else if (TaskProgressDialog.this.task instanceof CopyTask)
                                    TaskProgressDialog.this.setTitle(mContext.getString(R.string.progress_copying));

                                TaskProgressDialog.this.setupButtons();
                                TaskProgressDialog.this.setupNotification();
                                TaskProgressDialog.this.progressView.setTimeRemainingVisibility(View.VISIBLE);
                                setMessage(null);
                                // Only a CopyTask is flagged as a retry before execute(); other
                                // task types rerun without a flag.
                                if (TaskProgressDialog.this.task instanceof CopyTask) {
                                    ((CopyTask) TaskProgressDialog.this.task).setRetrying(true);
                                }
                                TaskProgressDialog.this.task.execute();
                            }
                        });
            }

            setCancelButton(mContext.getString(R.string.confirm_cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel on a result dialog removes the notification and then the
                            // partial copy left by the failed run; see removeTempFiles.
                            NotificationItem.removeNotification(TaskProgressDialog.this.task.getTaskId());
                            dismiss();
                            removeTempFiles();
                        }
                    });
        } else {
            setupButtons();
        }

        // Both listeners stay attached until dismiss() removes them.
        this.task.addProgressListener(this.progressView.taskListener);
        this.task.addStatusListener(taskListener);
        // A sync source exposes an inner copy task, so its last progress snapshot is read from
        // that inner task when one exists. The snapshot is replayed into the view under this.task,
        // so the dialog opens with the current numbers rather than empty bars.
        BaseTask trueTask = this.task;
        if (trueTask instanceof RemoteSynchronizer.SyncSource) {
            BaseTask t = ((RemoteSynchronizer.SyncSource) trueTask).getCopyTask();
            if (t != null) {
                trueTask = t;
            }
        }
        if (trueTask.progressInfo != null)
            this.progressView.taskListener.onProgress(this.task, trueTask.progressInfo);

        if (show_result) {
            // The composed failed-and-retry fallback exists only for update, move and copy tasks;
            // another type with no status message gets no message. The first matching instanceof
            // wins.
            String message = statusMessage(this.task.getTaskError());

            if (this.task instanceof UpdateTask)
                setMessage(
                        message == null ? mContext.getString(R.string.app_update) + " " + mContext.getString(R.string.task_failed_message) + "," + mContext.getString(R.string.message_retry) : message);
            else if (this.task instanceof MoveTask) {
                setMessage(
                        message == null ? mContext.getString(R.string.action_move) + " " + mContext.getString(R.string.task_failed_message) + "," + mContext.getString(R.string.message_retry) : message);
            } else if (this.task instanceof CopyTask)
                setMessage(
                        message == null ? mContext.getString(R.string.action_copy) + " " + mContext.getString(R.string.task_failed_message) + "," + mContext.getString(R.string.message_retry) : message);

            // Hiding the remaining-time row is posted rather than done inline, so it runs after
            // the constructor has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TaskProgressDialog.this.progressView.setTimeRemainingVisibility(View.GONE);
                }
            });
        } else {
            // Only a progress dialog sets up a notification here; a result dialog does so when the
            // user retries.
            setupNotification();
        }

        if (global_dialog) {
            getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
    }

    /**
     * Builds a message-only dialog with no task: both progress panels and the time row are hidden
     * and a single OK button closes it. With task left null, dismiss() skips all listener cleanup,
     * and the notification and status logic never run.
     */
    public TaskProgressDialog(ShowDialogActivity activity, String title, String itemName, String itemInfo, String sourcePath, String targetPath, boolean show_result) {
        super(activity);
        this.showResult = show_result;
        setTitle(title);
        setupContentView(activity, sourcePath, targetPath);
        handler = new Handler();
        progressView.setTitles(mContext.getString(R.string.task_progress_message_name, itemName), itemInfo);
        progressView.setItemPanelVisibility(View.GONE);
        progressView.setTotalPanelVisibility(View.GONE);
        progressView.setTimeRemainingVisibility(View.GONE);
        setSingleButton(mContext.getString(R.string.confirm_ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }
                });
    }

    /**
     * Creates the progress view, links it back to this dialog and makes its root the content view.
     * Both constructors call it before anything else touches progressView.
     */
    private void setupContentView(Activity activity, String sourcePath, String targetPath) {
        progressView = new DoubleProgressDialog(activity, sourcePath, targetPath);
        progressView.setDialog(this);
        setContentView(progressView.getRootView());
    }

    /**
     * Chooses one of four layouts from isPausable and isHideable. Pausable and hideable gets Hide
     * in the middle, pause or resume on the right and Cancel on the left; pausable only gets pause
     * or resume plus Cancel; hideable only gets Hide plus Cancel; neither gets a single Cancel. A
     * task in status 3 is offered the resume label wired to pauseListener, and any other status
     * gets the pause label wired to resumeListener.
     */
    private void setupButtons() {
        if (task.isPausable()) {
            if (task.isHideable()) {
                setMiddleButton(mContext.getString(R.string.action_hide), hideListener);
                if (task.getStatus() == 3) {
                    setRightButton(mContext.getString(R.string.overwrite_resume_title), pauseListener);
                } else {
                    setRightButton(mContext.getString(R.string.action_pause), resumeListener);
                }
                setLeftButton(mContext.getString(R.string.confirm_cancel), cancelListener);
            } else {
                if (task.getStatus() == 3) {
                    setConfirmButton(mContext.getString(R.string.overwrite_resume_title), pauseListener);
                } else {
                    setConfirmButton(mContext.getString(R.string.action_pause), resumeListener);
                }
                setCancelButton(mContext.getString(R.string.confirm_cancel), cancelListener);
            }
        } else {
            if (task.isHideable()) {
                setConfirmButton(mContext.getString(R.string.action_hide), hideListener);
                setCancelButton(mContext.getString(R.string.confirm_cancel), cancelListener);
            } else {
                setSingleButton(mContext.getString(R.string.confirm_cancel), cancelListener);
            }
        }
    }

    /**
     * Creates a notification only when notifications are enabled, none exists yet for this task id
     * and the task is one of the listed types; otherwise it adopts an existing one from the map.
     * For example, a second dialog for the same task id reuses the first dialog's NotificationItem
     * rather than posting another. The anonymous subclass drops the map entry when the task
     * finishes or is cancelled, so a later run can create a fresh one.
     */
    private void setupNotification() {
        if (showNotification && notificationsByTaskId.get(this.task.getTaskId()) == null &&
                (this.task instanceof DeleteTask || this.task instanceof CopyTask ||
                        this.task instanceof FtpTransferTask ||
                        this.task instanceof SyncTask ||
                        this.task instanceof DownloadTask ||
                        this.task instanceof ArchiveTask || this.task instanceof FileOperationTask
                        || this.task instanceof EncryptTask
                        || this.task instanceof DecryptTask
                        || this.task instanceof PackTask)) {
            this.notification = new NotificationItem(ownerActivity, getTitle(), this.task) {
                @Override
                protected void onTaskFinished(BaseTask task) {
                    notificationsByTaskId.remove(task.getTaskId());
                }

                @Override
                protected void onTaskCancelled(BaseTask task) {
                    notificationsByTaskId.remove(task.getTaskId());
                }
            };

            notificationsByTaskId.put(this.task.getTaskId(), this.notification);
        } else if (notificationsByTaskId.get(this.task.getTaskId()) != null) {
            this.notification = notificationsByTaskId.get(this.task.getTaskId());
        }
    }

    /**
     * Reacts only to new status 4 and new status 5; every other transition is ignored.
     */
    private TaskStatusListener taskListener = new TaskStatusListener() {
        @Override
        public void onTaskStatusChange(final BaseTask task, int old_status, int new_status) {
            // Status 4 path: clears running, toasts the success message unless the task is a
            // download or its error code is 3, schedules the auto-dismiss and then calls the
            // onTaskDone hook.
            if (new_status == 4) {

                running = false;
                String message;
                boolean is_download_task = task instanceof DownloadTask;
                if (!is_download_task && task.getTaskError().code != 3) {
                    if (!StringUtils.isEmpty(message = successMessage())) {
                        showToastLater(message);
                    }
                }

                // The delay is computed now from showStartTime; a dialog that was never shown gets
                // a delay of 0.
                scheduleDismiss();
                onTaskDone(task);
                // A finished download always drops its notification. If openOnComplete is set, it
                // also starts ShowDialogActivity with the save path as intent data plus title,
                // message and open flags as extras.
                if (is_download_task) {
                    if (notification != null) {
                        notification.cancel();
                    }
                    DownloadTask downloadTask = (DownloadTask) task;
                    if (downloadTask.openOnComplete) {
                        message = downloadTask.getSavePath();
                        Intent intent = new Intent(mContext, ShowDialogActivity.class);
                        String m = mContext.getString(R.string.download_sucessfully_message, "") + "!\n"
                                + mContext.getString(R.string.task_destination) + PathUtils.getDisplayPath(message);
                        intent.setData(Uri.parse(message));
                        intent.putExtra("title", mContext.getString(R.string.action_download));
                        intent.putExtra("message", m);
                        intent.putExtra("openfileOrFolder", true);
                        intent.putExtra("pathIsDir", false);
                        mContext.startActivity(intent);
                    }

                } else if (notification != null && ((TaskProgressDialog.this.task instanceof CopyTask && !((CopyTask) TaskProgressDialog.this.task).isBackgroundTask())
                        || TaskProgressDialog.this.task instanceof DeleteTask || TaskProgressDialog.this.task instanceof FtpTransferTask
                        || TaskProgressDialog.this.task instanceof SyncTask || TaskProgressDialog.this.task instanceof ArchiveTask
                        || TaskProgressDialog.this.task instanceof FileOperationTask
                        || TaskProgressDialog.this.task instanceof EncryptTask
                        || TaskProgressDialog.this.task instanceof DecryptTask
                        || TaskProgressDialog.this.task instanceof PackTask)) {
                    // For the listed types, including CopyTasks that are not background tasks, the
                    // notification is cancelled only while the app is in the foreground. A task
                    // that finishes while the app is in the background leaves its notification in
                    // place.
                    if (FileExplorerApplication.getInstance().isForeground()) {
                        notification.cancel();
                    }
                }
            } else if (new_status == 5) {
                // Status 5 path. Removing the notification is posted and skipped once dismiss()
                // has begun; the map entry is dropped with it, so setupNotification can create a
                // new one on retry.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!dismissing && notification != null) {
                            notificationsByTaskId.remove(task.getTaskId());
                            notification.cancel();
                            notification = null;
                        }
                    }
                });
                // Only task types outside this list clear running here. The listed ones keep it
                // true, which lets the block below turn this dialog into an in-place error view
                // instead of a toast.
                if (!(task instanceof CopyTask)
                        && !(task instanceof DeleteTask) && !(task instanceof FtpTransferTask)
                        && !(task instanceof FileOperationTask) && !(task instanceof DownloadTask) &&
                        !(task instanceof EncryptTask) && !(task instanceof DecryptTask))
                    running = false;

                // statusMessage gives the detail message or a fixed text for codes 12, 13 and 14.
                // Code 1 skips the error handling below, code 15 opens a separate yes/no dialog,
                // and every other code calls onTaskError and falls back to a generic failure text.
                TaskError error = task.getTaskError();
                String message = statusMessage(error);
                if (error.code != 1) {
                    if (error.code == 15) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The yes button tries to open a web page with ACTION_VIEW; any
                                // exception from startActivity, such as no app able to handle it,
                                // is swallowed.
                                new AppDialogBuilder(mContext)
                                        .setTitle(R.string.pcs_expansion_title)
                                        .setMessage(R.string.pcs_expansion_msg)
                                        .setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                                intent.setData(Uri.parse("http://0.storage.example/notify/1t"));
                                                try {
                                                    mContext.startActivity(intent);
                                                } catch (Exception e) {
                                                }
                                            }
                                        })
                                        .setNegativeButton(R.string.confirm_no, null)
                                        .show();
                            }
                        });
                    } else {
                        onTaskError(task);
                        if (message == null) {
                            message = getString(R.string.task_failed_message);
                        }
                    }
                }

                // With no message, the task only gets the auto-dismiss at the end.
                if (!StringUtils.isEmpty(message)) {

                    final String final_message = message;
                    // The in-dialog error view is used only when the code is not 16, running is
                    // still true, and the task has progress data with a nonzero total size or
                    // count or is a CopyTask. For example, a DeleteTask that failed with a total
                    // count of 10 keeps the dialog open, while a task of an unlisted type has
                    // already cleared running and only gets a toast and the dismiss.
                    if (error.code != 16 && running && TaskProgressDialog.this.task.progressInfo != null
                            && (TaskProgressDialog.this.task.progressInfo.totalSize > 0 || TaskProgressDialog.this.task.progressInfo.totalCount > 0
                            || TaskProgressDialog.this.task instanceof CopyTask)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // If the dialog was never displayed (showStartTime still 0), it is
                                // shown now and the saved progress is replayed. Clearing the
                                // remaining-time text is posted once more so it runs after that
                                // replay.
                                if (running && showStartTime == 0) {

                                    displayDialog();
                                    if (TaskProgressDialog.this.task.progressInfo != null)
                                        progressView.taskListener.onProgress(
                                                TaskProgressDialog.this.task, TaskProgressDialog.this.task.progressInfo);
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            progressView.clearRemaining();
                                        }
                                    });
                                } else {
                                    progressView.clearRemaining();
                                }
                                // The title follows the task type, and update, move and copy tasks
                                // also get a composed failed-and-retry message; the first matching
                                // instanceof wins. final_message, which is non-empty here, then
                                // replaces that message.
                                if (TaskProgressDialog.this.task instanceof UpdateTask) {
                                    setTitle(mContext.getString(R.string.app_update) + " " + mContext.getString(R.string.task_failed_message));
                                    setMessage(mContext.getString(R.string.app_update) + " " + mContext.getString(R.string.task_failed_message) + "," + mContext.getString(R.string.message_retry));
                                } else if (TaskProgressDialog.this.task instanceof MoveTask) {
                                    setTitle(mContext.getString(R.string.action_move) + " " + mContext.getString(R.string.task_failed_message));
                                    setMessage(mContext.getString(R.string.action_move) + " " + mContext.getString(R.string.task_failed_message) + "," + mContext.getString(R.string.message_retry));
                                } else if (TaskProgressDialog.this.task instanceof CopyTask) {
                                    setTitle(mContext.getString(R.string.action_copy) + " " + mContext.getString(R.string.task_failed_message));
                                    setMessage(mContext.getString(R.string.action_copy) + " " + mContext.getString(R.string.task_failed_message) + "," + mContext.getString(R.string.message_retry));
                                } else if (task instanceof DeleteTask) {
                                    setTitle(mContext.getString(R.string.action_delete) + " " + mContext.getString(R.string.task_failed_message));
                                } else if (task instanceof FtpTransferTask) {
                                    setTitle(mContext.getString(R.string.notification_es_ftp_svr_transfer) + " " + mContext.getString(R.string.task_failed_message));
                                } else if (task instanceof FileOperationTask) {
                                    setTitle(mContext.getString(R.string.batch_rename) + " " + mContext.getString(R.string.task_failed_message));
                                } else if (task instanceof DownloadTask) {
                                    setTitle(mContext.getString(R.string.recommend_button_download_fail));
                                } else if (task instanceof EncryptTask) {
                                    setTitle(mContext.getString(R.string.action_encrypt) + " " + mContext.getString(R.string.task_failed_message));
                                } else if (task instanceof DecryptTask) {
                                    setTitle(mContext.getString(R.string.action_decrypt) + " " + mContext.getString(R.string.task_failed_message));
                                }
                                if (final_message != null) {
                                    setMessage(final_message);
                                }
                                // With both totals at 0, which only a CopyTask can reach on this
                                // path, the view's indeterminate mode is switched off.
                                if (TaskProgressDialog.this.task.progressInfo.totalSize == 0 && TaskProgressDialog.this.task.progressInfo.totalCount == 0) {
                                    progressView.setIndeterminateOff();
                                }
                                // Only a CopyTask gets retry or detail plus cancel actions; every
                                // other type gets its panels hidden and a single OK button.
                                if (TaskProgressDialog.this.task instanceof CopyTask) {

                                    if (TaskProgressDialog.this.task.getTaskError().code == 17) {
                                        setConfirmButton(mContext.getString(R.string.task_detail),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dismiss();
                                                        LocalFileOps.showTaskDetail(mContext);
                                                    }
                                                });
                                    } else {
                                        // Unlike the constructor's retry, this one re-enables
                                        // notifications and adds both listeners again before
                                        // rebuilding the notification and re-executing the task.
                                        setConfirmButton(mContext.getString(R.string.message_retry),
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (TaskProgressDialog.this.task instanceof UpdateTask)
                                                            setTitle(mContext.getString(R.string.progress_update));
                                                        else if (TaskProgressDialog.this.task instanceof MoveTask)
                                                            setTitle(mContext.getString(R.string.progress_moving));
                                                        else if (TaskProgressDialog.this.task instanceof CopyTask)
                                                            setTitle(mContext.getString(R.string.progress_copying));

                                                        setupButtons();
                                                        showNotification = true;
                                                        progressView.setTimeRemainingVisibility(View.VISIBLE);
                                                        setMessage(null);
                                                        TaskProgressDialog.this.task.addProgressListener(progressView.taskListener);
                                                        TaskProgressDialog.this.task.addStatusListener(TaskProgressDialog.this.taskListener);
                                                        setupNotification();
                                                        if (TaskProgressDialog.this.task instanceof CopyTask) {
                                                            ((CopyTask) TaskProgressDialog.this.task).setRetrying(true);
                                                        }
                                                        TaskProgressDialog.this.task.execute();

                                                    }
                                                });
                                    }

                                    setCancelButton(mContext.getString(R.string.confirm_cancel),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Cancel closes the dialog, deletes the partial copy
                                                    // and, for archive failures, puts the archive source
                                                    // entries back on the clipboard.
                                                    dismiss();
                                                    removeTempFiles();
                                                    showArchiveErrors();
                                                }
                                            });

                                    // Code 12 also shows a cleaner prompt inside the progress
                                    // view.
                                    if (TaskProgressDialog.this.task.getTaskError().code == 12) {
                                        progressView.showCleanerPrompt();
                                    }
                                } else {
                                    progressView.setItemPanelVisibility(View.GONE);
                                    progressView.setTotalPanelVisibility(View.GONE);
                                    progressView.setTimeRemainingVisibility(View.GONE);
                                    setSingleButton(mContext.getString(R.string.confirm_ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dismiss();
                                                }
                                            });
                                }

                            }
                        });
                        // Returning here skips scheduleDismiss, so the error view stays open until
                        // the user presses a button.
                        return;
                    } else {
                        showToastLater(message);
                    }
                }

                // Reached after a toast or when there is no message; a dialog that was never shown
                // is dismissed at once because its delay is 0.
                scheduleDismiss();
            }
        }
    };

    /**
     * Asks the task to cancel. Only when tryCancel returns true is the dialog dismissed, the
     * task's cleanUp run and the cancel toast shown; if the task refuses, the dialog stays as it
     * is.
     */
    protected void dismissIfFinished(BaseTask task) {
        if (task.tryCancel()) {
            dismiss();

            task.cleanUp();
            if (!StringUtils.isEmpty(cancelMessage())) {
                showToastLater(cancelMessage());
            }
            return;
        }

    }

    /** false: the dialog can't be sent to the background, neither by Hide nor by the back key (Cancel stays). */
    public TaskProgressDialog allowBackground(boolean allow) {
        // The flag is written on the task itself, and setupButtons reads it again, so the Hide
        // button appears or disappears immediately.
        task.hideable = allow;
        setCancelable(allow);
        setupButtons();
        return this;
    }

    /**
     * Only affects calls to show() made after this one.
     */
    public TaskProgressDialog setDelayShow(boolean delayShow) {
        this.delayShow = delayShow;
        return this;
    }

    public void setMessage(String message) {
        progressView.setMessage(message);
    }

    public TaskProgressDialog setLabels(final String what, final String target) {
        progressView.setTitles(what, target);
        return this;
    }

    /**
     * Subclasses may override this; an empty result suppresses the success toast.
     */
    protected String successMessage() {
        return this.task.getTaskName() + " " + getString(R.string.progress_success);
    }

    /**
     * Subclasses may override this; an empty result suppresses the cancel toast in
     * dismissIfFinished.
     */
    protected String cancelMessage() {
        return this.task.getTaskName() + " " + getString(R.string.progress_cancel);
    }

    public TaskProgressDialog setIndeterminate(boolean indeterminate) {
        progressView.setHumanReadableSize(indeterminate);
        return this;
    }

    /**
     * Starts from the detail message when the error carries an ErrorDetail, then codes 13, 14 and
     * 12 replace it with fixed texts. Any other code without a detail returns null, which callers
     * may replace with their own fallback.
     */
    protected String statusMessage(TaskError error) {
        String message = null;

        if (error != null && error.detail != null && error.detail instanceof TaskError.ErrorDetail) {
            TaskError.ErrorDetail detail = (TaskError.ErrorDetail) error.detail;
            message = detail.message;
        }

        if (error.code == 13) {
            message = getContext().getString(R.string.copy_subdirectory);
        } else if (error.code == 14) {
            message = getContext().getString(R.string.move_subdirectory);
        } else if (error.code == 12) {
            message = getContext().getString(R.string.no_enough_space);
        }

        return message;
    }

    @Override
    public void dismiss() {
        dismissing = true;

        if (StringUtils.shouldFinishActivity(ownerActivity)) {
            ownerActivity.finish();
        }

        if (this.task != null) {
            dialogsByTaskId.remove(this.task.getTaskId());
        }

        if (!isShowing()) {
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }

            try {
                super.dismiss();
            } catch (Exception e) {
            }

            if (this.task != null) {
                this.task.removeProgressListener(this.progressView.taskListener);
                this.task.removeStatusListener(this.taskListener);
                // DownloadTask keeps the callback installed by the constructor; every other task
                // type loses it.
                if (!(task instanceof DownloadTask)) {
                    this.task.setTaskExtensions((TaskExtensions) null);
                }
            }

            return;
        }

        if (this.task != null) {
            this.task.removeProgressListener(this.progressView.taskListener);
            this.task.removeStatusListener(this.taskListener);

            if (!(task instanceof DownloadTask)) {
                this.task.setTaskExtensions((TaskExtensions) null);
            }
        }

        super.dismiss();
    }

    /**
     * Drops the map entry without closing the dialog or detaching its listeners.
     */
    public void unregister() {
        dialogsByTaskId.remove(task.getTaskId());
    }

    // Keeps the dialog visible for at least two seconds after it was shown
    private void scheduleDismiss() {
        // Example: a dialog shown at 10,000 ms that finishes at 10,500 ms gives timeDiff 500 and a
        // delay of 1,500 ms; finishing at 13,000 ms gives a delay of 0. With showStartTime still
        // 0, timeDiff is the whole clock value and the delay is 0.
        long timeDiff = System.currentTimeMillis() - showStartTime;
        long delay = timeDiff > 2000 ? 0 : 2000 - timeDiff;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, delay);
    }

    /**
     * Posted so the toast is shown from the handler's thread, whichever thread reports the status.
     */
    private void showToastLater(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                showToast(message);
            }
        });
    }

    private void showToast(String message) {
        if (task instanceof DeleteTask && ownerActivity instanceof FileExplorerActivity) {
            ToastUtils.show(getContext(), message, Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(getContext(), message, Toast.LENGTH_SHORT);
        }
    }

    /**
     * Both show() paths, reveal() and the error view come through here. It resets dismissing so a
     * re-shown dialog handles status 5 and the delayed show check normally again, and it stamps
     * showStartTime for scheduleDismiss.
     */
    protected void displayDialog() {
        super.show();
        dismissing = false;
        showStartTime = System.currentTimeMillis();
    }

    /**
     * Shows the dialog at once, bypassing the status polling in show().
     */
    public void reveal() {
        displayDialog();
    }

    // Polls the task status and only shows the dialog while the task still needs it
    @Override
    public void show() {
        // Without delay, the first check is posted at once and a result dialog is shown
        // unconditionally. Status 2 with running shows the dialog; status 3 shows it unless
        // pausedByUser, in which case the check repeats every 400 ms; status 1 also repeats every
        // 400 ms; any other state fires the dismiss listener instead of showing.
        if (!delayShow) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (showResult) {
                        displayDialog();
                        return;
                    }

                    if (task.getStatus() == 2 && running) {
                        displayDialog();
                        return;
                    } else if (task.getStatus() == 3 && running) {
                        // Example: a task the user paused is rechecked every 400 ms and the dialog
                        // appears once the task is back in status 2 with running still true.
                        if (task.pausedByUser) {
                            handler.postDelayed(this, 400);
                        } else {
                            displayDialog();
                            return;
                        }
                    } else if (task.getStatus() == 1) {
                        handler.postDelayed(this, 400);
                    } else {
                        if (dismissListener != null) {
                            dismissListener.onDismiss(TaskProgressDialog.this);
                        }
                    }
                }
            });
        } else {
            // With delay, the first check runs after 1500 ms and status 1 is not polled: it falls
            // to the last branch like an ended task. The dismiss listener is skipped there once
            // dismiss() has started.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (task.getStatus() == 2 && running) {
                        displayDialog();
                        return;
                    } else if (task.getStatus() == 3 && running) {
                        if (task.pausedByUser) {
                            handler.postDelayed(this, 400);
                        } else {
                            displayDialog();
                            return;
                        }
                    } else {
                        if (dismissListener != null && !dismissing) {
                            dismissListener.onDismiss(TaskProgressDialog.this);
                        }
                    }
                }
            }, 1500);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Stored so show() and dismiss() can call the listener themselves when the dialog never
        // becomes visible.
        this.dismissListener = listener;
        super.setOnDismissListener(listener);
    }

    /**
     * Hook called on status 4, after the auto-dismiss has been scheduled.
     */
    protected void onTaskDone(BaseTask task) {
    }

    /**
     * Hook called on status 5 for every error code except 1 and 15.
     */
    protected void onTaskError(BaseTask task) {
    }

    /**
     * Deletes what an interrupted copy left behind. Only an exact CopyTask qualifies, since
     * getClass().equals excludes subclasses, and only the first copy item is examined. When that
     * item is partial with copiedSize above 0, its mapped target path (or the item's own
     * targetPath when the task maps none) and the MultiThreadCopy temp file, if present, are
     * deleted by a new DeleteTask. For example, a first item with 4096 bytes copied gets both
     * files removed, while one with copiedSize 0 leaves everything in place.
     */
    private void removeTempFiles() {
        if (this.task.getClass().equals(CopyTask.class)) {
            CopyTask copyTask = (CopyTask) this.task;
            ArrayList<CopyItem> items = copyTask.getCopyItems();
            if (items.size() > 0) {
                CopyItem first = items.get(0);
                if (first.partial && first.copiedSize > 0) {
                    List<CommonFileEntry> files = new ArrayList<>();
                    String tempFile = copyTask.getTargetPath(first.source.getPath());
                    if (tempFile == null) tempFile = first.targetPath;
                    files.add(new PathFileEntry(tempFile, true));
                    File downloadFile = MultiThreadCopy.getTempFile(tempFile);
                    if (downloadFile.exists()) {
                        files.add(new PathFileEntry(downloadFile.getPath(), true));
                    }
                    new DeleteTask(FileSystemManager.getInstance(), files, false).execute();
                }
            }
        }
    }

    /**
     * Runs after a failed exact CopyTask whose error detail cause is a
     * CompressFileSystemException. It collects the source entries that are CompressArchiveEntry
     * instances and adds them to the owner activity's clipboard view. Other causes, an empty
     * source list or sources with no archive entries change nothing.
     */
    private void showArchiveErrors() {
        if (this.task.getClass().equals(CopyTask.class)) {
            CopyTask copyTask = (CopyTask) this.task;

            Object error = task.getTaskError().detail;
            TaskError.ErrorDetail detail = null;
            if (error instanceof TaskError.ErrorDetail) {
                detail = (TaskError.ErrorDetail) error;
            }
            if (detail != null && detail.cause != null && detail.cause instanceof CompressFileSystemException) {
                List<CommonFileEntry> files = copyTask.getSourceFiles();

                int size = files.size();
                if (size > 0) {
                    ArrayList<CommonFileEntry> entries = new ArrayList<CommonFileEntry>(size);
                    for(CommonFileEntry entry : files) {
                        if(entry instanceof CompressArchiveEntry) {
                            entries.add(entry);
                        }
                    }
                    if(entries.size() > 0) {
                        ClipboardView.getInstance(ownerActivity).addItem(entries, false);
                    }
                }

            }
        }
    }
}
