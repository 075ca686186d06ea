/*
 * Checks a server for a newer app version, or is given a known result, then sends the user to a
 * market page or starts a local download of the update. A check goes through checkUpdate, whose
 * UpdateTask callbacks parse the JSON with parseUpdateInfo and post messages to the instance
 * handler. The handler sets state and result on its own thread and calls refreshView, which
 * chooses the text, visible widgets and buttons for that pair. The confirm and cancel listeners
 * read the same state; confirming a found update calls openDownloadPage, which tries the market
 * URL first and falls back to the first download URL. The static pendingTaskId is shared by every
 * instance, so a later dialog shows the running download instead of starting another.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.AppIntents;
import com.jalnolin.clean.pop.app.DownloaderActivity;
import com.jalnolin.clean.pop.app.ShowDialogActivity;
import com.jalnolin.clean.pop.app.messagebox.ForceUpdateModule;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.AppInfo;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.notification.DownloadNotification;
import com.jalnolin.clean.ui.notification.NotificationItem;
import com.jalnolin.clean.util.UpdateTask;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.BaseTask;
import controlfile.DownloadTask;
import controlfile.TaskStatusListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;

public class UpdateDialog {
    // -1 表示没有正在进行的下载任务
    private static long pendingTaskId = -1L;
    private static String pendingUrl;
    private Context context;

    // View
    View dialogView;
    private LinearLayout rootLayout;
    private BaseDialog dialog;
    private ProgressBar checkingProgress = null;
    private ProgressBar downloadProgress = null;
    private ImageView autoCheckImage = null;
    private TextView infoText;
    private TextView sizeText;
    private TextView percentText;
    private LinearLayout autoConfigLayout;
    private LinearLayout downloadTextLayout;

    // Data
    private int state = STATE_NONE;
    /**
     * Holds one of the RESULT_ constants. It is only read while state is STATE_CHECK_OK.
     */
    private int result = RESULT_NONE;
    /**
     * Starts at RESULT_NONE (0), which matches none of the MESSAGE_ codes. The install branches in
     * confirmListener and refreshView run only once it holds MESSAGE_UPDATE_FINISHED.
     */
    private int downloadStatus = RESULT_NONE;
    /**
     * Toggled by taps on autoCheckImage. Here it only decides which checkbox image is shown.
     */
    private boolean autoCheckChecked = false;

    /**
     * The states run in this order: checking, check done, downloading, download done.
     */
    private static final int STATE_NONE = 0x01;
    private static final int STATE_CHECK_OK = 0x02;
    private static final int STATE_DOWNLOAD = 0x03;
    private static final int STATE_DOWNLOAD_OK = 0x04;

    /**
     * Message codes for the handler. They never reach refreshView directly; the handler turns them
     * into state and result values.
     */
    private static final int MESSAGE_UPDATE_STATE = 0x06;
    private static final int MESSAGE_UPDATE_INFO = 0x07;
    private static final int MESSAGE_UPDATE_PROGRESS = 0x08;
    private static final int MESSAGE_UPDATE_FINISHED = 0x09;
    private static final int MESSAGE_UPDATE_FAILED = 0x0a;

    private UpdateTask updateTask = null;
    /**
     * While true, refreshView returns at once and the checkbox ignores taps.
     */
    private boolean finished = false;

    private String marketUrl = null;
    private List<String> downloadUrls = null;
    private String updateUrl = null;

    /**
     * RESULT_NONE means "already latest" for result, and is also the starting value of
     * downloadStatus.
     */
    private static final int RESULT_NONE = 0x00;
    private static final int RESULT_HAS_UPDATE = 0x01;
    private static final int RESULT_NET_ERROR = 0x02;

    /**
     * Built without a Looper argument, so it is bound to the looper of the thread that creates the
     * dialog. The checkUpdate callbacks post here so that view changes happen on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sent when the request fails or the JSON cannot be parsed. Both cases show the
            // network-error text.
            if (msg.what == MESSAGE_UPDATE_STATE) {
                state = STATE_CHECK_OK;
                result = RESULT_NET_ERROR;
                refreshView();
            } else if (msg.what == MESSAGE_UPDATE_PROGRESS) {
                // Reads the downloaded and total byte counts from updateTask's tag and data, and
                // passes them to the notification with the total first.
                long downloadSize = (Long) updateTask.tag;
                long allSize = (Long) updateTask.data;
                DownloadNotification.getInstance(FileExplorerApplication.getInstance()).updateProgress(allSize,
                        downloadSize);

            } else if (msg.what == MESSAGE_UPDATE_FINISHED) {
                DownloadNotification.getInstance(FileExplorerApplication.getInstance()).complete();
            } else if (msg.what == MESSAGE_UPDATE_FAILED) {
                DownloadNotification.getInstance(FileExplorerApplication.getInstance()).fail();
            } else if (msg.what == MESSAGE_UPDATE_INFO) {
                // obj is the parsed UpdateInfo. It is null when the server returned no body, or
                // when parseUpdateInfo found JSON null or no usable URL; a null obj is shown as
                // "already latest".
                state = STATE_CHECK_OK;
                UpdateInfo updateInfo = (UpdateInfo) msg.obj;
                if (updateInfo == null) {
                    state = STATE_CHECK_OK;
                    result = RESULT_NONE;
                    refreshView();
                    return;
                }

                // The server version is compared as an integer. For example, current 120 against
                // "121" gives RESULT_HAS_UPDATE. A missing value or "1.2.1" makes parseInt throw,
                // which leaves verCode at 0 and gives RESULT_NONE.
                int currentVersionCode = AppInfo.getVersionCode();
                int verCode = 0;
                try {
                    verCode = Integer.parseInt(updateInfo.version);
                } catch (Exception ignore) {

                }

                if (currentVersionCode < verCode) {
                    result = RESULT_HAS_UPDATE;
                } else {
                    result = RESULT_NONE;
                }
                // These are stored even when no update is found; openDownloadPage reads them
                // later.
                marketUrl = updateInfo.market;
                downloadUrls = updateInfo.urls;

                // The check time is stored only on this path, not on failures or a null result.
                UserSettings.getInstance().setLastUpdateCheckTime(new Date().getTime());
                refreshView();
            }

        }
    };

    /**
     * Parsed form of the server JSON: a version string compared as an int, a market URL, and a
     * list of direct download URLs.
     */
    public static class UpdateInfo {
        public String version;
        public String market;
        public List<String> urls;

    }

    public UpdateDialog(Context context, int state, UpdateInfo updateInfo, int result) {
        this(context, state, updateInfo, result, 0);
    }

    /**
     * updateInfo and its urls must be non-null. The URLs are copied into a new list, so later
     * changes to the caller's list don't reach this dialog. A title of 0 selects the default
     * upgrade title.
     */
    public UpdateDialog(Context context, int state, UpdateInfo updateInfo, int result, int title) {
        this.context = context;
        this.state = state;
        this.marketUrl = updateInfo.market;
        this.downloadUrls = new ArrayList<String>();
        this.downloadUrls.addAll(updateInfo.urls);
        this.result = result;
        initView(title);
    }

    /**
     * No market or download URLs are set here. With STATE_NONE, the refreshView call inside
     * initView starts a check against updateUrl straight away, and the handler fills the URLs in
     * from the response.
     */
    public UpdateDialog(Context context, int state, String updateUrl) {
        this.context = context;
        this.state = state;
        this.updateUrl = updateUrl;
        initView(0);
    }

    /**
     * Finds the widgets, builds the dialog with confirm and cancel buttons, and ends with
     * refreshView. Because of that last call, constructing the dialog in STATE_NONE already starts
     * the network check.
     */
    private void initView(int title) {
        dialogView = ThemedLayoutInflater.wrap(context).inflate(R.layout.filemgr_upgrade, null);
        rootLayout = (LinearLayout) dialogView.findViewById(R.id.filemgr_upgrade_layout);

        checkingProgress = (ProgressBar)dialogView.findViewById(R.id.upgrade_checking);
        downloadProgress = (ProgressBar)dialogView.findViewById(R.id.upgrade_download_progress);
        autoConfigLayout = (LinearLayout)dialogView.findViewById(R.id.upgrade_auto_cfg_layout);
        downloadTextLayout = (LinearLayout)dialogView.findViewById(R.id.upgrade_download_progresss_text_layout);
        infoText = (TextView)dialogView.findViewById(R.id.upgrade_show_info);
        autoCheckImage = (ImageView)dialogView.findViewById(R.id.upgrade_disable_auto_check);
        sizeText = (TextView)dialogView.findViewById(R.id.upgrade_download_size);
        percentText = (TextView)dialogView.findViewById(R.id.upgrade_download_percent);
        // Gives the download bar 1000 steps rather than 100.
        downloadProgress.setMax(1000);
        BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(context);
        dialog = builder.setTitle(title == 0 ? R.string.recommend_button_upgrade : title)
                .setContentView(dialogView).setConfirmButton(R.string.recommend_button_upgrade, confirmListener)
                .setCancelButton(R.string.confirm_cancel, cancelListener).create();

        autoCheckImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!finished) {
                    autoCheckChecked = !autoCheckChecked;
                    if (autoCheckChecked) {
                        autoCheckImage.setImageResource(R.drawable.popupbox_checkbox_checked);
                    } else {
                        autoCheckImage.setImageResource(R.drawable.popupbox_checkbox_unchecked);
                    }
                }
            }
        });
        refreshView();
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissLsnr) {
        dialog.setOnDismissListener(dismissLsnr);
    }

    /**
     * The view is looked up by id again; it is the same view as autoConfigLayout. refreshView
     * hides it anyway in the checking and downloading states.
     */
    public void hideAutoConfig() {
        if (dialogView != null) {
            View v = dialogView.findViewById(R.id.upgrade_auto_cfg_layout);
            v.setVisibility(View.GONE);
        }
    }

    /**
     * Each show records an "update_dialog_show" event.
     */
    public void showUpdateDialog() {
        dialog.show();
        reportStatistic("update_dialog_show");
    }

    public void closeDialog() {
        dialog.dismiss();
    }

    private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dlg, int btnId) {
            if (state == STATE_CHECK_OK) {
                // The state moves to STATE_DOWNLOAD before openDownloadPage runs. When
                // openDownloadPage opens the market, it closes the dialog itself and returns
                // false. On both download paths it returns true, so the dialog is closed here. The
                // click event is reported for every STATE_CHECK_OK press, even when no update was
                // found.
                if (result == RESULT_HAS_UPDATE) {
                    state = STATE_DOWNLOAD;
                    if (openDownloadPage()) {
                        closeDialog();
                    }
                }
                reportStatistic("update_dialog_click");
            } else if (state == STATE_DOWNLOAD_OK) {
                if (downloadStatus == MESSAGE_UPDATE_FINISHED) {
                    Intent intent = AppIntents.getInstallIntent(context, updateTask.getFilePath());
                    context.startActivity(intent);
                    closeDialog();
                }

            } else {
                // In the checking and downloading states, confirm only closes the dialog.
                closeDialog();
            }

        }
    };

    private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            // A task is cancelled only while downloading and only if one is set; closing happens
            // in every case.
            if (state == STATE_DOWNLOAD && null != updateTask) {
                updateTask.cancel();
            }
            closeDialog();
        }
    };

    private void refreshView() {
        // While finished is true, nothing changes on screen; the network check is not started
        // again either.
        if (finished) {
            return;
        }

        // This branch shows a single cancel button and starts a check. Each further refreshView
        // call in this state would start another check.
        if (state == STATE_NONE) {
            infoText.setText(getString(R.string.upgrade_checking));

            checkingProgress.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.GONE);
            autoConfigLayout.setVisibility(View.GONE);
            downloadTextLayout.setVisibility(View.GONE);
            dialog.setSingleButton(getString(R.string.confirm_cancel), cancelListener);
            checkUpdate(handler, updateUrl);
        } else if (state == STATE_CHECK_OK) {
            // RESULT_NONE and RESULT_NET_ERROR change only the text and keep whatever buttons are
            // already there.
            checkingProgress.setVisibility(View.GONE);
            downloadTextLayout.setVisibility(View.GONE);
            downloadProgress.setVisibility(View.GONE);
            if (result == RESULT_NONE) {
                infoText.setText(getString(R.string.upgrade_is_latest));
            } else if (result == RESULT_HAS_UPDATE) {
                infoText.setText(getString(R.string.upgrade_found_update));
                // Puts back the two-button layout in place of the single cancel button shown while
                // checking.
                dialog.setConfirmButton(getString(R.string.recommend_button_upgrade), confirmListener);
                dialog.setCancelButton(getString(R.string.confirm_cancel), cancelListener);
                dialog.getConfirmButton().requestFocus();
            } else if (result == RESULT_NET_ERROR) {
                infoText.setText(getString(R.string.upgrade_net_error));
            }
        } else if (state == STATE_DOWNLOAD) {
            infoText.setText(getString(R.string.progress_downloading));
            downloadTextLayout.setVisibility(View.VISIBLE);
            downloadProgress.setVisibility(View.VISIBLE);
            autoConfigLayout.setVisibility(View.GONE);
            dialog.setSingleButton(getString(R.string.confirm_cancel), cancelListener);
        } else if (state == STATE_DOWNLOAD_OK) {
            if (downloadStatus == MESSAGE_UPDATE_FINISHED) {
                infoText.setText(getString(R.string.upgrade_download_ok));

                dialog.setConfirmButton(getString(R.string.button_install), confirmListener);
                dialog.setCancelButton(getString(R.string.confirm_cancel), cancelListener);
                dialog.getConfirmButton().requestFocus();
            } else {
                infoText.setText(getString(R.string.recommend_button_download_fail));
            }

        }
    }

    /**
     * Returns false after handing off to the market, with the dialog already closed. Returns true
     * after showing an existing download or starting a new one.
     */
    private boolean openDownloadPage() {
        try {
            // Throwing here routes the "no market" case into the same fallback as a failed market
            // launch.
            if (!FileExplorerApplication.getInstance().isMarketAvailable()) {
                // 不支持市场
                throw new ActivityNotFoundException();
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(marketUrl));
            // FileExplorerActivity is sent the intent through its own launchIntent; any other
            // context is started directly.
            if (context instanceof FileExplorerActivity) {
                ((FileExplorerActivity)context).launchIntent(intent);

            } else {
                context.startActivity(intent);
            }

            // 打开了market，关闭dialog
            closeDialog();
            return false;
        } catch (ActivityNotFoundException e) {
            // 没有市场，直接下载
        } catch (Exception e) {
            // 打开市场失败，直接下载
            e.printStackTrace();
        }

        // downloadUrls must be non-empty at this point. parseUpdateInfo guarantees that for parsed
        // info, but a list passed to the constructor is used as given.
        String url = downloadUrls.get(0);

        if (pendingTaskId != -1L) {
            // If the earlier task still exists, a ShowDialogActivity for it is opened instead of a
            // second download.
            BaseTask oldTask = BaseTask.findTask(pendingTaskId);
            if (oldTask != null) {
                // 已经存在下载任务，显示对话框
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), ShowDialogActivity.class.getName());
                intent.putExtra("task_id", pendingTaskId);
                intent.putExtra("task_title", context.getString(R.string.action_download));
                context.startActivity(intent);
                return true;
            }
        }

        String savePath = UserSettings.getInstance().getDownloadPath();
        // The context must be an Activity, or this cast throws ClassCastException.
        DownloaderActivity.createLocalDownloadDialog((Activity) context, savePath, url, new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus) {
                // 状态 4：已完成
                if (newStatus == 4) {
                    // Status 4 starts the installer for the downloaded file, then cancels the
                    // notification that TaskProgressDialog recorded for this task id, if there is
                    // one.
                    DownloadTask downloadTask = (DownloadTask) task;
                    final String filePath = downloadTask.getFilePath();
                    Intent intent = AppIntents.getInstallIntent(context, filePath);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                    NotificationItem notificationItem = TaskProgressDialog.notificationsByTaskId.get(task.getTaskId());
                    if(notificationItem!=null)
                    	notificationItem.cancel();
                }
                // 状态 2：已开始
                else if (newStatus == 2) {
                    // Recording the id only on status 2 means a download that never started does
                    // not block later ones.
                    pendingTaskId = task.getTaskId();
                }
            }
        }, false, null, false, null, true);

        return true;
    }

    private String getString(int id) {
        return context.getString(id);
    }

    /**
     * The handler is kept in the task's tag, and each callback casts its task argument back to
     * UpdateTask to reach it, so the method keeps no state of its own. Any Handler that accepts
     * these message codes can be passed.
     */
    public static void checkUpdate(final Handler handler, final String url) {
        final UpdateTask t = new UpdateTask(url);
        t.priority = 1;
        t.tag = handler;
        t.setParam(t);
        t.setCallback(new UpdateTask.UpdateTaskCallback() {
            @Override
            public void onStart(Object task) {

            }

            @Override
            public void onFailure(Object task, Throwable e) {
                UpdateTask uTask = (UpdateTask) task;
                Handler h = (Handler) uTask.tag;
                // The Boolean is attached to the message, but the handler does not read it.
                Message msg = h.obtainMessage(MESSAGE_UPDATE_STATE, Boolean.valueOf(uTask.isFailed()));
                h.sendMessage(msg);
            }

            @Override
            public void onSuccess(Object task) {
                UpdateTask uTask = (UpdateTask) task;
                String json = uTask.getResult();
                UpdateInfo updateInfo = null;
                // A null body skips parsing and is posted as a null UpdateInfo, which the handler
                // shows as "already latest".
                if (json != null) {
                    try {
                        updateInfo = parseUpdateInfo(json);
                    } catch (IllegalArgumentException e) {
                        Handler eh = (Handler) uTask.tag;
                        eh.sendMessage(eh.obtainMessage(MESSAGE_UPDATE_STATE));
                        return;
                    }
                }
                Handler h = (Handler) uTask.tag;
                Message msg = h.obtainMessage(MESSAGE_UPDATE_INFO, updateInfo);

                h.sendMessage(msg);
            }

            @Override
            public void onProgress(Object task, long current, long total) {
            }
        });
        t.start();
    }

    /**
     * Expects an object holding version, market, and a urls array of objects, each with a "url"
     * key. It returns null for JSON null or when no URL is found. Every other exception is
     * rethrown as IllegalArgumentException. A missing urls key leaves update.urls null, so the
     * size check throws and the caller sees that exception rather than null.
     */
    private static UpdateInfo parseUpdateInfo(String json) {
        try {
            UpdateInfo update = new UpdateInfo();
            JSONParser parser = new JSONParser();

            Map attrs = (Map) parser.parse(json);
            if (attrs == null) {
                return null;
            }
            update.version = (String) attrs.get("version");
            update.market = (String) attrs.get("market");
            JSONArray urls = (JSONArray) attrs.get("urls");

            if (urls instanceof JSONArray) {
                update.urls = new ArrayList<String>();
                for (Map url : (Iterable<Map>) urls) {

                    // Entries without a url are skipped; for example, [{"url":"a"},{"name":"b"}]
                    // yields ["a"]. A non-object entry throws ClassCastException, which is then
                    // wrapped.
                    String value = (String) url.get("url");
                    if (value == null) {
                        continue;
                    }

                    update.urls.add(value);
                }
            }
            if (update.urls.size() == 0) {
                return null;
            }
            return update;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }

    }

    /**
     * Only the two dialog tags are reported, mapped to "show" or "click"; any other tag is
     * dropped. An exception from the statistics call is printed rather than thrown.
     */
    public static void reportStatistic(String tag) {
        if (tag == null) {
            return;
        }

        String type = null;
        if (tag.equals("update_dialog_show")) {
            type = "show";
        } else if (tag.equals("update_dialog_click")) {
            type = "click";
        } else {
            return;
        }

        try {
            StatisticsManager.getInstance().reportEvent(tag, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showForceUpdate(Activity context, ForceUpdateModule.ForceUpdateInfo updateInfo) {

    }

}
