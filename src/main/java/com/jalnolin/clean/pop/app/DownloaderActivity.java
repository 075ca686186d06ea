/*
 * Takes a URL from the launching intent and downloads it, either to local storage or to the PCS
 * cloud, with a progress dialog that finishes the activity when dismissed. onCreate validates the
 * URL and its scheme, then either starts a local download at once or, when FeatureGate is enabled,
 * offers a choice between local and PCS, asking for PCS login first when no account is stored.
 * Local downloads run a DownloadTask into the configured download directory; PCS downloads run a
 * PcsDownloadTask bound to the stored account. The static helpers are public so other screens can
 * reuse these dialogs, and the static mimeType set here is what both tasks' post-listeners report
 * to ClickTracker.
 */
package com.jalnolin.clean.pop.app;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.utils.FeatureGate;
import com.jalnolin.clean.statistics.ClickTracker;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.dialog.TaskProgressDialog;
import com.jalnolin.clean.ui.popup.AuthLoginDialog;
import com.jalnolin.clean.ui.popup.CloudSessionManager;
import com.jalnolin.clean.ui.popup.PcsLoginFlow;
import com.jalnolin.clean.ui.popup.WebLoginDialog;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileEntry;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.pcs.PcsFileEntry;

import controlfile.BaseTask;
import controlfile.DownloadTask;
import controlfile.DownloadTaskListener;
import controlfile.FileOperator;
import controlfile.PcsDownloadTask;
import controlfile.TaskError;
import controlfile.TaskStatusListener;

import java.io.File;

/**
 * Downloads a ftp/http url either to local storage or to the PCS cloud.
 */
public class DownloaderActivity extends BaseActivity {
    /**
     * Set in onCreate and read again by the choice dialog's click handler, after the user has
     * picked a target.
     */
    private String downloadUrl = null;
    private StatisticsManager statistics = null;
    /**
     * Static so the static dialog builders' post-listeners can read it; holds the intent's MIME
     * type, possibly null, from the last onCreate that got past the URL checks.
     */
    private static String mimeType = null;

    /**
     * Order matters: the usage event is recorded before validation, so it also counts intents that
     * are then rejected, and it is skipped only when the intent carries islocalopen=true. Each
     * rejection shows a toast and finishes without opening any dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        statistics = StatisticsManager.getInstance();
        if (!getIntent().getBooleanExtra("islocalopen", false))
            statistics.recordEvent("act3", "download_manager");
        Uri uri = getIntent().getData();
        if (uri == null) {
            showToastResId(R.string.download_not_url_message);
            finish();
            return;
        }
        if (!isSupportedScheme(uri)) {
            ToastUtils.show(this, R.string.url_invalid, Toast.LENGTH_SHORT);
            finish();
            return;
        }
        // Percent-escapes are kept as given when the string reaches any task, so "a%20b" stays
        // "a%20b".
        downloadUrl = uri.toString();
        // Stored in the static field before branching, so any task started below reports this type
        // when it ends.
        mimeType = getIntent().getType();
        // With the gate off, the local download starts immediately and no choice is offered.
        if (!FeatureGate.isEnabled()) {
            downloadWithDialog(downloadUrl, mimeType);
        } else {
            // Shared by the choice dialog and the login dialogs, so backing out of any of them
            // closes the activity.
            final DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            };
            BaseDialog dlg = new BaseDialog(this);
            dlg.setTitle(R.string.action_download);
            dlg.setOnCancelListener(cancelListener);
            dlg.setSelectable(false);
            // Item 0 is the local download and item 1 is the PCS download; -1 means no item starts
            // selected.
            dlg.setItems(new String[] { getString(R.string.download_now), getString(R.string.download_pcs) }, -1,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                downloadWithDialog(downloadUrl, getIntent().getType());
                            } else {
                                // An empty stored PCS account means nobody is logged in.
                                // downloadToPcs then runs only from the login callback, on success
                                // with a non-empty token, so a failed login starts nothing.
                                if (StringUtils.isEmpty(AppSettings.getInstance().getPcsAccount())) {
                                    WebLoginDialog.LoginCallback callback = new WebLoginDialog.LoginCallback() {

                                        @Override
                                        public void onResult(boolean isSuccess, String userName, String accessToken) {
                                            if (isSuccess && !StringUtils.isEmpty(accessToken)) {
                                                downloadToPcs(DownloaderActivity.this, downloadUrl, true);
                                            }
                                        }
                                    };
                                    showPcsLoginDialog(DownloaderActivity.this, callback, cancelListener);
                                } else {
                                    // Passes true so that dismissing the PCS progress dialog also
                                    // finishes this activity.
                                    downloadToPcs(DownloaderActivity.this, downloadUrl, true);
                                }
                            }
                            // Dismissing does not fire the cancel listener, so the activity stays
                            // open for whichever flow was just started.
                            dialog.dismiss();
                        }
                    });
            dlg.show();
        }
    }

    private static boolean isSupportedScheme(final Uri uri) {
        final String scheme = uri.getScheme();
        if (scheme == null) {
            return false;
        }

        if (scheme.equalsIgnoreCase("ftp") || scheme.equalsIgnoreCase("ftps") || scheme.equalsIgnoreCase("sftp")
                || scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
            return true;
        }

        return false;
    }

    /**
     * Starts the local download and finishes the activity once its progress dialog is dismissed,
     * whatever the task's outcome.
     */
    private void downloadWithDialog(String uri, String type) {
        BaseDialog dialog = showLocalDownloadDialog(this, downloadUrl, null);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
    }

    /**
     * Builds a PCS task for the stored account and the URL, shows its dialog, and starts the task
     * last. The post-listener is attached before start, so it fires when the task ends and reports
     * the PCS target with the static MIME type and the task's source.
     */
    public static void downloadToPcs(final Activity activity, String uri, final boolean finishOnDismiss) {
        String account = AppSettings.getInstance().getPcsAccount();
        final PcsDownloadTask task = new PcsDownloadTask(FileSystemManager.getInstance(activity), account, uri);
        createPcsDownloadDialog(activity, task, finishOnDismiss).show();
        task.addPostListener(new DownloadTaskListener() {

            @Override
            public void onPostTask(BaseTask task, boolean isSuccess) {
                ClickTracker.track("pcs", mimeType, task.getProgress().source);
            }
        });
        task.start();
    }

    /**
     * A PcsFileEntry is passed to the task directly and its path also serves as the uri. Any other
     * entry falls back to the URL constructor with an empty string. The title is the download
     * label with the path appended directly, without a separator.
     */
    public static void downloadFileEntry(final Activity activity, FileEntry entry, final boolean finishOnDismiss) {
        String uri = "";
        if (entry instanceof PcsFileEntry) {
            uri = ((PcsFileEntry) entry).path;
        }
        String account = AppSettings.getInstance().getPcsAccount();
        final PcsDownloadTask task = (entry instanceof PcsFileEntry) ? new PcsDownloadTask(FileSystemManager
                .getInstance(activity), account, (PcsFileEntry) entry) : new PcsDownloadTask(
                FileSystemManager.getInstance(activity), account, uri);
        task.setTitle(activity.getString(R.string.action_download) + uri);
        createPcsDownloadDialog(activity, task, finishOnDismiss).show();
        task.start();
    }

    private static TaskProgressDialog createPcsDownloadDialog(final Activity activity, final PcsDownloadTask task,
            final boolean finishOnDismiss) {
        // The failure text is formatted once from the entry path and returned for unmapped error
        // codes that carry no detail.
        final String title = activity.getString(R.string.download_pcs);
        final String failureMessage = activity.getString(R.string.download_failure_message,
                PathUtils.formatName(task.entry.path));
        TaskProgressDialog dlg = new TaskProgressDialog(activity, title, task) {

            @Override
            protected String statusMessage(TaskError errorInfo) {
                // A null error gives no message. Codes 2 to 7 and 36001, 36013 and 36020 map to
                // fixed Chinese texts. Any other code prefers an ErrorDetail's message, then the
                // detail's toString, then the generic failure text. Example: code 99 with a plain
                // String detail returns that string.
                if (errorInfo != null) {
                    if (errorInfo.code == 2) {
                        return "系统错误";
                    } else if (errorInfo.code == 3) {
                        return "资源未找到";
                    } else if (errorInfo.code == 4) {
                        return "下载超时";
                    } else if (errorInfo.code == 5) {
                        return "下载失败";
                    } else if (errorInfo.code == 6) {
                        return "存储空间不够";
                    } else if (errorInfo.code == 7) {
                        return "任务已取消";
                    } else if (errorInfo.code == 36013) {
                        return "下载任务太多，添加失败";
                    } else if (errorInfo.code == 36020) {
                        return "无效的下载源";
                    } else if (errorInfo.code == 36001) {
                        return "错误的参数";
                    } else {
                        if (errorInfo.detail != null) {
                            if (errorInfo.detail instanceof TaskError.ErrorDetail) {
                                return ((TaskError.ErrorDetail) errorInfo.detail).message;
                            }
                            return errorInfo.detail.toString();
                        }
                    }
                    return failureMessage;
                }
                return null;
            }

            @Override
            protected void dismissIfFinished(BaseTask task) {
                // keepAlive is set on the PCS task before the base class decides whether to
                // dismiss.
                if (task instanceof PcsDownloadTask) {
                    ((PcsDownloadTask) task).keepAlive = true;
                }
                super.dismissIfFinished(task);
            }

            @Override
            public void show() {
                displayDialog();
            }

            @Override
            protected void onTaskDone(BaseTask finishedTask) {
                // 添加及时刷新
                String parent = PathUtils.toLocalPath(task.entry.getDisplayName());
                FileOperator.getInstance().refreshPath(parent);
            }

            @Override
            protected String successMessage() {
                return activity.getString(R.string.download_sucessfully_message,
                        PathUtils.formatName(task.entry.path));
            }

            @Override
            protected String cancelMessage() {
                return activity.getString(R.string.download_cancel_message, task.entry.path);
            }
        };

        // The dialog appears immediately instead of after a delay.
        dlg.setDelayShow(false);
        dlg.setMessage(activity.getString(R.string.download_pcs_progress_help));
        // Closing the dialog while the task has not reached the finished state cancels the task,
        // so dismissing aborts a running download.
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // 4 is the finished state
                if (task.getState() != 4)
                    task.cancel();
                if (finishOnDismiss) {
                    activity.finish();
                }
            }
        });
        dlg.unregister();
        return dlg;
    }

    /**
     * Delegates with a null extra title; saveName may also be null.
     */
    public static BaseDialog showLocalDownloadDialog(Activity activity, String uri, String saveName) {

        return showLocalDownloadDialog(activity, uri, saveName, null);
    }

    public static BaseDialog showLocalDownloadDialog(Activity activity, String uri, String saveName, String extraTitle) {
        // Uses the configured download directory with overwrite and auto-resume on and no status
        // listener.
        return showLocalDownloadDialog(activity,AppSettings.getInstance().getDownloadDir(), uri, null, true, saveName, true, extraTitle);
    }

    public static BaseDialog showLocalDownloadDialog(Activity activity, String dest, String uri,
            TaskStatusListener listener, boolean overwrite, String saveName, boolean autoResume, String extraTitle) {

        // Always non-silent when reached through this overload.
        return createLocalDownloadDialog(activity, dest, uri, listener, overwrite, saveName, autoResume, extraTitle, false);
    }

    public static BaseDialog createLocalDownloadDialog(final Activity activity, final String dest, final String uri,
            TaskStatusListener listener, boolean overwrite, final String saveName, boolean autoResume, String extraTitle,
            boolean silent) {
        // Creates the destination folder and any missing parents before the task is built.
        File folder = new File(dest);
        if (!folder.exists())
            folder.mkdirs();
        final String title = activity.getString(R.string.action_download);
        final String failureMessage = activity.getString(R.string.download_failure_message, PathUtils.formatName(uri));

        // The task receives the folder's absolute path, so a relative dest is resolved against the
        // process's working directory.
        DownloadTask task = new DownloadTask(FileSystemManager.getInstance(activity), uri, folder.getAbsolutePath(),
                overwrite, saveName);
        // An extra title is stored only when it is non-empty.
        if (StringUtils.isNotEmpty(extraTitle))
            task.putExtra("title", extraTitle);
        task.resumable = autoResume;
        task.silent = silent;
        // The title is the download label, a space, then the name PathUtils.formatName gives for
        // the URL.
        task.setTitle(title.concat(" ").concat(PathUtils.formatName(uri)));
        if (listener != null) {
            task.addStatusListener(listener);
        }
        TaskProgressDialog dlg = new TaskProgressDialog(activity, title, task) {

            @Override
            protected void onTaskError(BaseTask task) {
                try {
                    new File(((DownloadTask) task).getTargetPath()).delete();
                } catch (Exception e) {
                }
            }

            @Override
            protected String statusMessage(TaskError errorInfo) {
                // Only an error that carries a detail gets the failure text; an error with a null
                // detail returns null, the same as no error.
                if (errorInfo != null && errorInfo.detail != null) {
                    return failureMessage;
                }
                return null;
            }

            @Override
            protected String successMessage() {
                return getContext().getString(R.string.download_sucessfully_message, PathUtils.formatName(uri));
            }

            @Override
            protected String cancelMessage() {
                return getContext().getString(R.string.download_cancel_message, PathUtils.formatName(uri));
            }
        };

        // Reports the local download with the static MIME type once the task ends, whether or not
        // it succeeded.
        task.addPostListener(new DownloadTaskListener() {

            @Override
            public void onPostTask(BaseTask task, boolean isSuccess) {
                ClickTracker.track("local", mimeType, task.getProgress().source);
            }
        });
        // Order: show the dialog, unregister it, then start the task; the dialog is returned
        // already showing.
        dlg.setDelayShow(false);
        dlg.show();
        dlg.unregister();
        task.start();
        return dlg;
    }

    /**
     * Offers PCS registration or login before a PCS download, and every route hands the same
     * callback and cancel listener to the dialog it opens. When a cached account exists, a third
     * button opens PcsLoginFlow directly; otherwise only register and login are offered.
     */
    public static void showPcsLoginDialog(final Activity activity, final WebLoginDialog.LoginCallback callback,
            final DialogInterface.OnCancelListener cancelListener) {
        DialogInterface.OnClickListener loginClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                WebLoginDialog webLoginDialog = new WebLoginDialog(activity);
                webLoginDialog.setCallback(callback);
                webLoginDialog.setOnCancelListener(cancelListener);
                webLoginDialog.setTouchable(true);
                // Registered with CloudSessionManager so that onActivityResult can forward results
                // to this dialog.
                CloudSessionManager.getInstance().setActiveDialog(webLoginDialog);
                dialog.dismiss();
            }
        };
        DialogInterface.OnClickListener registerClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AuthLoginDialog authLoginDialog = new AuthLoginDialog(activity);
                authLoginDialog.setCallback(callback);
                authLoginDialog.setOnCancelListener(cancelListener);
                authLoginDialog.showLogin(true);
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener directClick = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PcsLoginFlow loginFlow = new PcsLoginFlow(activity);
                // The flow is shown before its callback and cancel listener are set.
                loginFlow.show();
                loginFlow.setCallback(callback);
                loginFlow.setCancelListener(cancelListener);
                dialog.dismiss();
            }
        };
        AppSettings settings = AppSettings.getInstance();
        if (settings.getCachedAccount(0L) != null) {
            new BaseDialog.AppDialogBuilder(activity).setTitle(R.string.download_pcs)
                    .setMessage(R.string.pcs_share_login).setFirstButton(R.string.register, registerClick)
                    .setSecondButton(R.string.toolbar_directly, directClick).setThirdButton(R.string.action_login, loginClick)
                    .setOnCancelListener(cancelListener).show();
        } else {
            new BaseDialog.AppDialogBuilder(activity).setTitle(R.string.download_pcs)
                    .setMessage(R.string.pcs_share_login).setNegativeButton(R.string.register, registerClick)
                    .setPositiveButton(R.string.action_login, loginClick).setOnCancelListener(cancelListener).show();
        }
    }

    /**
     * Forwards every activity result to the web login dialog registered with CloudSessionManager;
     * with none registered the result is dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CloudSessionManager manager = CloudSessionManager.getInstance();
        WebLoginDialog dialog = manager.getActiveDialog();
        if (dialog != null)
            dialog.handleResult(requestCode, data, resultCode);
    }

}
