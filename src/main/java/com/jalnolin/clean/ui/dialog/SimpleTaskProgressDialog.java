/*
 * Shows a task's progress in a ProgressView and picks buttons by task kind: local tasks get hide,
 * pause/resume and cancel, other tasks get hide and cancel. The view's progress listener and the
 * dialog's own status listener are both registered on the task. Status 4 toasts a success message,
 * dismisses and calls onTaskFinished. Status 5 shows an error or cancel toast, or a
 * not-enough-space dialog, and then dismisses. dismiss removes only the progress listener, so a
 * hidden dialog still reacts when its task ends.
 */
package com.jalnolin.clean.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.ActivityTaskCallback;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.view.ProgressView;

import controlfile.BaseTask;
import controlfile.TaskError;
import controlfile.TaskStatusListener;

/**
 * 带进度的对话框。
 * 需要传入一个Task，会自动维护其各种状态的消息显示。
 * 例如，传入一个复制文件的任务之后，它会自动显示复制的进度。
 */
public class SimpleTaskProgressDialog extends BaseDialog {

    private Context context;
    private ProgressView contentView;
    private BaseTask task;
    /**
     * Set by dismiss while the dialog is showing; the status handler checks it so a dialog the
     * user already hid is not dismissed again.
     */
    private boolean dismissRequested = false;
    /**
     * Kept here because dismiss calls it directly when the dialog is not showing.
     */
    private DialogInterface.OnDismissListener dismissListener;
    private Handler handler;
    private DialogInterface.OnClickListener hideClickListener;
    public final DialogInterface.OnClickListener cancelClickListener;
    private DialogInterface.OnClickListener resumeClickListener;
    private DialogInterface.OnClickListener pauseClickListener;

    public SimpleTaskProgressDialog(Context context, String title, String message, BaseTask task) {
        super(context);

        this.context = context;
        // With cancelable off, back does not close the dialog; only the buttons do.
        setCancelable(false);
        setTitle(title);

        //进度显示的内容
        contentView = new ProgressView(context, null, message);
        setContentView(contentView.getRootView());

        //Activity callback of task
        handler = new Handler();
        task.setActivityCallback(new ActivityTaskCallback(context));

        hideClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dismiss();
            }
        };

        cancelClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            	// If the task cannot be cancelled, the click does nothing and the dialog stays
            	// open.
            	if (task.canCancel()) {
                    // Dismissing first sets dismissRequested and drops the progress listener
                    // before cancel reports status 5, so the status handler skips its own dismiss.
                    SimpleTaskProgressDialog.this.dismiss();
                    task.cancel();
                }
            }
        };

        resumeClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Used on the pause button: it pauses the task and turns the middle button into
                // resume, which is wired to pauseClickListener; that listener resumes the task and
                // swaps the button back.
                if (task.isLocalTask()) {
                    task.pause();
                    setMiddleButton(getString(R.string.overwrite_resume_title), pauseClickListener);
                }
            }
        };

        pauseClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (task.isLocalTask()) {
                    task.resume();
                    setMiddleButton(getString(R.string.action_pause), resumeClickListener);
                }
            }
        };

        // Only local tasks get the three-button layout with pause; other tasks get a plain
        // hide/cancel pair.
        boolean isLocalTask = task.isLocalTask();
        if (isLocalTask) {
            setRightButton(getString(R.string.action_hide), hideClickListener);
            // 状态 3：已暂停
            if (task.getStatus() == 3) {
                setMiddleButton(getString(R.string.overwrite_resume_title), pauseClickListener);
            } else {
                setMiddleButton(getString(R.string.action_pause), resumeClickListener);
            }
            setLeftButton(getString(R.string.confirm_cancel), cancelClickListener);
        } else {
            setConfirmButton(getString(R.string.action_hide), hideClickListener);
            setCancelButton(getString(R.string.confirm_cancel), cancelClickListener);
        }
        // 先注册进度监听，再注册状态监听
        task.addProgressListener(contentView.progressListener);
        task.addTaskListener(taskListener);
        this.task = task;

        // Replays the last reported progress so that a dialog opened on a running task shows its
        // current state at once.
        if (task.lastProgress != null) {
            contentView.progressListener.onProgress(task, task.lastProgress);
        }
    }

    public SimpleTaskProgressDialog(Context context, String title, BaseTask task) {
        this(context, title, null, task);
        setCancelable(false);
    }
    protected String getSuccessMessage() {
        return task.getTaskName() + " " + getString(R.string.progress_success);
    }
    protected String getCancelMessage() {
        return task.getTaskName() + " " + getString(R.string.progress_cancel);
    }
    protected String getTaskMessage(TaskError error) {
        // Returns the detail's message, or null when there is no error or no detail.
        return (error != null && error.detail != null) ? ((TaskError.ErrorDetail)error.detail).message : null;
    }
    protected Object getTaskData(TaskError error) {
        // Returns -1 when there is no detail; for error code 12 the code below reads the detail
        // data as a Long pair of needed and free bytes.
        return (error != null && error.detail != null) ? ((TaskError.ErrorDetail)error.detail).data : -1;
    }
    private TaskStatusListener taskListener = new TaskStatusListener() {
        @Override
        public void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus) {
            // 状态 4：已完成
            if (newStatus == 4) {
                try {
                    // An exception while building or posting the success toast is printed, so
                    // dismiss and onTaskFinished still run.
                    final String message = getSuccessMessage();
                    if (!StringUtils.isEmpty(message)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showToast(getContext(), message, Toast.LENGTH_LONG);
                            }
                        });
                    }
                }catch(Exception ex)
                {
                    ex.printStackTrace();
                }

                // If the user already hid the dialog, it is not dismissed again, but
                // onTaskFinished runs in either case.
                if (!dismissRequested) {
                    dismiss();
                }
                onTaskFinished(task);
            }
            // 状态 5：已取消
            else if (newStatus == 5) {
                // onTaskCancelled is called only when the error has a message; a cancel without
                // one gets the generic cancel text and no callback.
                String errorMessage = getTaskMessage(task.getError());
                if (errorMessage != null) {
                	onTaskCancelled(task);
                }
                else{
                    errorMessage = getCancelMessage();
                }

                final String message = errorMessage;
                if (!StringUtils.isEmpty(message)) {
                	// 错误码 12：复制内容过大
                	if (task.getError().code == 12) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                Long[] totalSize = (Long[]) getTaskData(task.getError());
                                new ProgressSizeDialog(getContext(), totalSize[0], totalSize[1]).show();
                            }
                        });
                	} else {
                        String thisMessage = message;
                        // 错误码 13、14：复制或移动到子目录
                        if (task.getError().code == 13) {
                            thisMessage = getContext().getString(R.string.copy_subdirectory);
                        } else if (task.getError().code == 14) {
                            thisMessage = getContext().getString(R.string.move_subdirectory);
                        }

                        showToast(thisMessage);
                    }
                }

                if (!dismissRequested) {
                	dismiss();
                }
            }
        }
    };

    @Override
    public void dismiss() {
        // When the dialog is not showing, for example because it was never shown or was already
        // hidden, the listeners stay as they are, but the dismiss listener is called directly so
        // the owner still learns that the dialog is done.
        if (!isShowing()) {
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
            return;
        }

        dismissRequested = true;
        // Removing the progress listener stops updates to a view that is no longer on screen.
        task.removeProgressListener(contentView.progressListener);
        // 状态监听仍然保留，用 dismissRequested 防止再次调用 dismiss

        super.dismiss();
    }

    private void showToast(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showToast(getContext(), msg, Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Kept so that dismiss can call it on the path where the dialog is not showing.
        dismissListener = listener;
        super.setOnDismissListener(listener);
    }

    /**
     * Called after every status-4 change, whether or not the dialog was showing.
     */
    protected void onTaskFinished(BaseTask task) {
        // 子类可重写以实现任务结束之后的一些操作
    }
    
    /**
     * Called only for a status-5 change whose error carries a message.
     */
    protected void onTaskCancelled(BaseTask task){
    	
    }
}
