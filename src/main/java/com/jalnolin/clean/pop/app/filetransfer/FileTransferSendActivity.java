/*
 * Searches for nearby peers through PeerDiscoveryManager, shows each one as an icon, and hands the
 * chosen peer to FileTransferProcessActivity, finishing this screen. The files to send live in the
 * static selectedFilePaths list. Callers fill it through startSend or saveSelectedFiles; when the
 * screen is opened by a share intent, handleShareIntent fills it from the shared URIs. Two
 * runnables are posted on the activity's handler: a 20-second check that switches to the rescan
 * view if no peer has appeared, and a 60-second connect timeout that clears all peers. When the
 * screen comes from a share and no account name is set yet, scanning waits until the name dialog
 * is confirmed.
 */
package com.jalnolin.clean.pop.app.filetransfer;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.SaveToESActivity;
import com.jalnolin.clean.pop.app.filetransfer.view.IconFrameView;
import com.jalnolin.clean.pop.app.filetransfer.view.RadarScanView;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.HotspotUtil;
import com.jalnolin.clean.view.FileTransferPage;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import controlfile.AnalyticsTracker;
import controlfile.AppFile;
import controlfile.BaseActivity;
import controlfile.BaseTask;
import controlfile.DeviceInfo;
import controlfile.WifiConnector;
import controlfile.TaskStatusListener;
import controlfile.TransferTask;

import java.util.ArrayList;
import java.util.List;

public class FileTransferSendActivity extends BaseActivity implements TaskStatusListener {
    // 选中文件
    public static ArrayList<String> selectedFilePaths = new ArrayList<>();
    private Handler handler;
    private IconFrameView iconFrameView;
    public RadarScanView radarScanView;
    private View scanLayout;
    private View rescanView;
    private TextView noEsText;
    private TextView noSearchFriendText;
    private ImageView rescanButton;

    private Toolbar toolbar;
    private ActionBar actionBar;

    /**
     * Peers already shown, kept so a repeated found or changed callback does not add a second
     * icon; the 20-second check reads whether it is still empty.
     */
    private List<DeviceInfo> foundDevices = new ArrayList<>();

    /**
     * Set only by the onConnected callback and read by the connect timeout, so a timeout that
     * fires after a successful connection does nothing.
     */
    private boolean connected = false;

    /**
     * Posted 20 000 ms after each scan start. If at least one peer has appeared by then, it leaves
     * the scan running and the UI unchanged.
     */
    private Runnable noDeviceFoundRunnable = new Runnable() {

        @Override
        public void run() {
            // 扫描20秒后仍未找到, 则显示重新搜索按钮
            if (foundDevices.isEmpty()) {
                rescanView.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.INVISIBLE);
                radarScanView.stopScanAnimation();
                stopScan();
            }
        }
    };

    /**
     * Posted after a connect attempt to a hotspot peer. It drops every known peer and icon, so a
     * later rescan starts from an empty list.
     */
    private Runnable connectTimeoutRunnable = new Runnable() {

        @Override
        public void run() {
            // 1分钟后仍未连接成功
            if (!connected) {
                ToastUtils.show(FileTransferSendActivity.this, getString(R.string.sender_connect_fail), Toast.LENGTH_SHORT);
                transferManager.clearPeers();
                iconFrameView.clearIcons();
                foundDevices.clear();
                rescanView.setVisibility(View.VISIBLE);
                scanLayout.setVisibility(View.INVISIBLE);
            }
        }

    };

    private PeerDiscoveryManager transferManager;
    private TransferTask transferTask;

    @Override
    public void onTaskStatusChange(BaseTask task, int from, int to) {
        // Status values 4 and 5 are the only ones acted on. Message 1 is posted to the handler,
        // and the task reference is dropped so onDestroy does not try to remove this listener from
        // a task that has ended.
        if (to == 4 || to == 5) {
            Message msg = Message.obtain(this.handler, 1, null);
            // The handler is null when onCreate returned early for missing permission, so the
            // message is only sent once it exists.
            if (msg != null && this.handler != null) {
                this.handler.sendMessage(msg);
            }
            this.transferTask = null;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without permission nothing below runs, so the views, handler and transferManager stay
        // null; onStart and onDestroy repeat this check for the same reason.
        if (!isPermissionGranted())
            return;

        setContentView(R.layout.file_transfer_search_page);
        setTitle(getString(R.string.sender_send_file_title));

        // Created on the main thread, so every delayed runnable posted on it runs there and may
        // touch views.
        this.handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
            }

        };

        transferManager = new PeerDiscoveryManager(this);
        transferManager.setListener(deviceListener);

        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();

        initViews();

        // Returns true for ACTION_SEND or ACTION_SEND_MULTIPLE intents; it may already have called
        // finish() when nothing usable was shared.
        boolean isShare = handleShareIntent();
        boolean isAccountSet = UserSettings.getInstance().isAccountNameSet();

        // Normal launches, and shares where a name already exists, start scanning after 100 ms. A
        // share without a name stops the radar animation and waits for the name dialog, whose OK
        // button starts the scan on this activity.
        if (!isShare || isAccountSet) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScan();
                }
            }, 100);
        } else {
            radarScanView.stopScanAnimation();
            showNameSettingDialog(this, false, null);
        }

    }

    @Override
    protected ActionBar createDiskAnalysisShortcut() {
        // Gives the action bar a transparent background so the scan page shows behind it.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setBackgroundDrawable(getThemeManager().getDrawable(R.color.transparent));
        return actionBar;
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (!isPermissionGranted())
            return;

        Drawable indicateDrawable = ThemeManager.getInstance().getTintedDrawable(getHomeAsUpIndicatorRes(), R.color.white);
        actionBar.setHomeAsUpIndicator(indicateDrawable);
    }

    private void initViews() {
        iconFrameView = (IconFrameView) findViewById(R.id.layout_container_frame);
        radarScanView = (RadarScanView) findViewById(R.id.file_transfer_scan_view);
        iconFrameView.setOnIconClickListener(iconClickListener);
        scanLayout = findViewById(R.id.layout_scan);

        TextView warningText = (TextView) findViewById(R.id.tv_scan_page_waring);
        // On API 25 (N_MR1) and above a Wi-Fi warning line is shown; below that the view stays in
        // the layout but is invisible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            warningText.setVisibility(View.VISIBLE);
            warningText.setText(R.string.sender_wifi_warning);
        } else {
            warningText.setVisibility(View.INVISIBLE);
        }

        rescanView = findViewById(R.id.view_rescan);
        rescanButton = (ImageView) findViewById(R.id.btn_rescan);
        // Puts the scan layout and radar back and restarts discovery, which also posts a fresh
        // 20-second check.
        rescanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rescanView.setVisibility(View.INVISIBLE);
                scanLayout.setVisibility(View.VISIBLE);
                radarScanView.setVisibility(View.VISIBLE);
                radarScanView.startScanAnimation();
                startScan();
            }
        });
        noEsText = (TextView) findViewById(R.id.tv_no_es);
        // Adds the underline flag while keeping the existing paint flags, so these texts look like
        // links.
        noEsText.setPaintFlags(noEsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        noEsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FileTransferSendActivity.this, ApkShareActivity.class));
                StatisticsManager.getInstance().logEvent("sender", "scan_install_click");
            }
        });
        noSearchFriendText = (TextView) findViewById(R.id.tv_no_search_friend);
        noSearchFriendText.setPaintFlags(noSearchFriendText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        noSearchFriendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchHint();
            }
        });

    }


    /**
     * Each call starts discovery and posts a new 20-second check on the handler.
     */
    private void startScan() {
        transferManager.start();
        scheduleNoDeviceCheck();
    }

    private void stopScan() {
        transferManager.release();
    }

    private void scheduleNoDeviceCheck() {
        handler.postDelayed(noDeviceFoundRunnable, 20 * 1000);
    }

    private void scheduleConnectTimeout() {
        // 1 × 60 × 1000 = 60 000 ms.
        handler.postDelayed(connectTimeoutRunnable, 1 * 60 * 1000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (!isPermissionGranted())
            return;

        if (this.transferTask != null) {
            this.transferTask.removeStatusListener((TaskStatusListener) this);
        }

        // Removing both runnables keeps them from touching views or transferManager after the
        // activity is gone.
        handler.removeCallbacks(noDeviceFoundRunnable);
        handler.removeCallbacks(connectTimeoutRunnable);

        transferManager.release();

    }

    /**
     * Found and changed events both go through addDevice, so a changed peer that is already listed
     * is ignored. A connection opens the transfer screen straight away.
     */
    private PeerDiscoveryManager.PeerListener deviceListener = new PeerDiscoveryManager.PeerListener() {

        @Override
        public void onPeerFound(DeviceInfo deviceInfo) {
            addDevice(deviceInfo);
        }

        @Override
        public void onPeerChanged(DeviceInfo deviceInfo) {
            addDevice(deviceInfo);
        }

        @Override
        public void onConnected(final DeviceInfo deviceInfo) {
            connected = true;
            openTransferProcess(deviceInfo);
        }

    };

    private void addDevice(DeviceInfo deviceInfo) {
        // Uses DeviceInfo's equals through List.contains to decide whether the peer is already
        // shown.
        if (foundDevices.contains(deviceInfo)) {
            return;
        }

        foundDevices.add(deviceInfo);
        iconFrameView.addDeviceIcon(deviceInfo);
    }

    private void onDeviceClicked(DeviceInfo deviceInfo) {
        // Hotspot peers are compared by SSID. The current SSID goes through addQuotes only if it
        // does not already start with a quote, and the peer's SSID always does, so both are
        // compared in the same form.
        if (deviceInfo.isAp) {
            String currentSsid = HotspotUtil.getCurrentSsid();
            if (currentSsid != null && !currentSsid.startsWith("\"")) {
                currentSsid = WifiConnector.SsidUtils.addQuotes(currentSsid);
            }
            String friendSsid = WifiConnector.SsidUtils.addQuotes(deviceInfo.ssid);
            // Already on the peer's hotspot, so the transfer opens without connecting; otherwise a
            // connection is requested and the 60-second timeout is started.
            if (friendSsid != null && friendSsid.equals(currentSsid)) {
                deviceInfo.ip = transferManager.getHotspotSsid();
                openTransferProcess(deviceInfo);
            } else {
                transferManager.connectTo(deviceInfo);
                // 开始连接后，就停止发现设备
                transferManager.stopScanning();

                radarScanView.stopScanAnimation();
                radarScanView.setVisibility(View.INVISIBLE);

                scheduleConnectTimeout();
            }
        } else {
            // Peers that are not hotspots skip connecting and open the transfer screen directly.
            openTransferProcess(deviceInfo);
        }
    }

    private IconFrameView.OnIconClickListener iconClickListener =
            new IconFrameView.OnIconClickListener() {
                @Override
                public void onIconClick(DeviceInfo deviceInfo) {
                    onDeviceClicked(deviceInfo);
                    StatisticsManager.getInstance().logEvent("sender", "scan_user_click");
                }};

    private void openTransferProcess(DeviceInfo deviceInfo) {
        FileTransferProcessActivity.launchWithAp(this, false, deviceInfo.name, deviceInfo.ip, deviceInfo.isAp);
        // Finishing releases discovery through onDestroy, and the back stack does not return to
        // the scan page.
        finish();
    }

    /**
     * Converts file entries into the string form kept in selectedFilePaths. For example, an
     * AppFile with path /x/base.apk and name Foo becomes "/x/base.apk\nFoo.apk". An empty input
     * leaves the previous list untouched.
     */
    public static void saveSelectedFiles(List<CommonFileEntry> selectedFiles) {
        List<String> selectedFilePathsFromEs = new ArrayList<>();
        for (int i = 0; i < selectedFiles.size(); i++) {
            if (selectedFiles.get(i) instanceof AppFile) {
                AppFile appFile = (AppFile) selectedFiles.get(i);
                selectedFilePathsFromEs.add(appFile.getPath() + "\n" + appFile.getName() + ".apk");
            } else {
                selectedFilePathsFromEs.add(selectedFiles.get(i).getPath());
            }
        }
        if (selectedFilePathsFromEs.isEmpty()) {
            return;
        }
        selectedFilePaths.clear();
        selectedFilePaths.addAll(selectedFilePathsFromEs);
    }

    /**
     * Stores the selection first, because the activity reads it from the static list rather than
     * from the intent.
     */
    public static void startSend(Context context, List<CommonFileEntry> selectedFiles) {
        saveSelectedFiles(selectedFiles);
        Intent intent = new Intent();
        intent.setClass(context, FileTransferSendActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back and the toolbar home button both go through the same confirmation dialog.
        showExitDialog();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    private void showExitDialog() {
        new BaseDialog.AppDialogBuilder(this)
                .setTitle(R.string.message_hint)
                .setMessage(getString(R.string.sender_back_msg))
                .setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FileTransferPage.restoreHotspot();
                        selectedFilePaths.clear();
                        dialog.dismiss();
                        finish();
                    }
                })
                .setNegativeButton(R.string.confirm_no, null)
                .show();
    }

    public static void startSendWithPrompt(Activity activity, final List<CommonFileEntry> selectedFiles, final boolean prompt) {
        // Starts sending at once when a name is already set or no prompt is wanted. Otherwise it
        // shows the name dialog with startAfter true, so sending starts after the name is saved.
        boolean save = UserSettings.getInstance().isAccountNameSet();

        if (save || !prompt) {
            startSend(activity, selectedFiles);
        } else {
            showNameSettingDialog(activity, prompt, selectedFiles);
        }
    }

    // 根据startAfter判断是否在设置完之后立即启动发送功能
    public static void showNameSettingDialog(final Activity host, final boolean startAfter, final List<CommonFileEntry> files) {
        // A missing or finishing host cannot show a dialog, so nothing happens.
        if (host == null || host.isFinishing()) {
            return;
        }

        BaseDialog nameDialog = new BaseDialog.AppDialogBuilder(host).create();
        nameDialog.setTitle(host.getString(R.string.sender_setting_account_title));
        View view = ThemedLayoutInflater.wrap(host).inflate(R.layout.file_transfer_name_setting, null);
        nameDialog.setContentView(view);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text_account);
        // Limits the name to 18 bytes in the default charset (UTF-8 on Android) rather than 18
        // characters. For example, with 16 bytes kept and two 3-byte characters typed, the limit
        // left is 2, so the loop trims both characters and the input becomes empty.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18) {
            // Throttles the too-long toast to at most one per second while the user keeps typing
            // into a full field.
            private long lastToasTime = 0;

            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Counts the bytes of the text that stays, meaning everything outside the range
                // dstart..dend that is being replaced.
                int oldLength = (dest.subSequence(0, dstart).toString().getBytes()).length + (dest.subSequence(dend, dest.length()).toString().getBytes()).length;
                int bytes = (source.subSequence(start, end).toString().getBytes()).length;
                int contentLength = 18 - oldLength;
                if (contentLength <= 0) {
                    long now = System.currentTimeMillis();
                    if (now - this.lastToasTime > 1000) {
                        ToastUtils.show(host, host.getString(R.string.msg_filename_too_long), Toast.LENGTH_SHORT);
                        this.lastToasTime = now;
                    }
                    return "";
                }
                if (contentLength >= bytes) {
                    // Returning null tells the InputFilter framework to accept the source
                    // unchanged.
                    return null;
                }
                if (end <= start) {
                    return "";
                }
                // 逐个去掉末尾字符, 直到总字节数不超过18
                for (; bytes + oldLength > 18; bytes = (source.subSequence(start, end).toString().getBytes()).length) {
                    // Drops one trailing character per pass and recounts its bytes; if nothing is
                    // left, an empty replacement is returned.
                    if (--end <= start) {
                        return "";
                    }
                }
                return source.subSequence(start, end);
            }
        }});
        editText.setText(host.getString(R.string.sender_default_user_name));
        final ImageView closeBt = (ImageView) view.findViewById(R.id.close_btn);
        closeBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.setText("");
            }
        });
        // Shows the clear button only while the field has text.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editText.getText().length() > 0) {
                    closeBt.setVisibility(View.VISIBLE);
                } else {
                    closeBt.setVisibility(View.INVISIBLE);
                }
            }
        });
        nameDialog.setSingleButton(host.getString(R.string.confirm_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty name shows a toast and returns before dismiss, so the dialog stays
                // open.
                if (TextUtils.isEmpty(editText.getText())) {
                    ToastUtils.show(host, host.getString(R.string.sender_account_null_str), Toast.LENGTH_SHORT);
                    return;
                }
                UserSettings.getInstance().setAccountName(editText.getText().toString());
                UserSettings.getInstance().setAccountNameSet();
                dialog.dismiss();
                // When shown by this activity after a share, confirming resumes the scan. From any
                // other host it launches sending only if startAfter was requested.
                if (host instanceof FileTransferSendActivity) {
                    ((FileTransferSendActivity) host).radarScanView.startScanAnimation();
                    ((FileTransferSendActivity) host).startScan();
                } else if (startAfter) {
                    startSend(host, files);
                }
            }
        });
        nameDialog.show();

    }

    // es send by share
    private boolean handleShareIntent() {
        // Returns false for any action other than ACTION_SEND or ACTION_SEND_MULTIPLE. With the
        // "fromEs" extra set, the URIs are not read and the selection already stored by the caller
        // is kept.
        String action = getIntent().getAction();
        List<String> selectedFilePathsFromEs = new ArrayList<>();

        boolean fromEs = getIntent().getBooleanExtra("fromEs", false);

        if (Intent.ACTION_SEND.equals(action)) {
            if (!fromEs) {
                Uri uri = getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                if (uri == null) {
                    finish();
                } else if (!resolveSharedUri(selectedFilePathsFromEs, uri)) {
                    finish();
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            if (!fromEs) {
                ArrayList<Uri> uris = getIntent().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (uris == null) {
                    finish();
                } else {
                    for (Uri uri : uris) {
                        if (!resolveSharedUri(selectedFilePathsFromEs, uri)) {
                            finish();
                        }
                    }
                }
            }
        } else {
            return false;
        }
        StatisticsManager.getInstance().reportEvent("act3", "es_sender_from_sharing");
        AnalyticsTracker.getInstance().trackEvent("sender_pos", "share", true);

        // A share from another app replaces the whole selection with the resolved paths; if none
        // resolved, the activity finishes.
        if (!fromEs) {
            selectedFilePaths.clear();
            if (selectedFilePathsFromEs.size() > 0) {
                selectedFilePaths.addAll(selectedFilePathsFromEs);
            } else {
                finish();
            }
        }
        return true;
    }

    /**
     * Turns one shared URI into a selection entry and returns true only when an entry was added.
     * Content URIs are accepted only from the "media" host or the named provider; any other
     * content host shows a toast and finishes the activity.
     */
    private boolean resolveSharedUri(List<String> data, Uri uri) {
        if (uri == null) {
            return false;
        }

        String path = uri.getPath();

        FileSystemManager manager = FileSystemManager.getInstance(this);

        String scheme = uri.getScheme();
        if (scheme != null && scheme.startsWith(ContentResolver.SCHEME_CONTENT)) {
            String host = uri.getHost();
            if (host.equals("media") || "com.fileezexplorer.fileu".equals(host)) {
                Cursor cursor = null;
                try {
                    String[] proj = {MediaStore.Images.Media.DATA};

                    // Asks the provider for the DATA column to get a file path for the content
                    // URI.
                    cursor = getContentResolver().query(uri, proj, null, null, null);
                    if (cursor == null)
                        return false;

                    // Only the first row is read; any exception, including a missing column, makes
                    // the URI count as unresolved.
                    cursor.moveToNext();
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                } catch (Exception e) {
                    return false;
                } finally {
                    if (cursor != null)
                        cursor.close();
                }
            } else {
                ToastUtils.show(this, R.string.operation_not_supported_message, Toast.LENGTH_LONG);
                finish();
                return false;
            }
        }

        // The app's own private files are not sent.
        if (SaveToESActivity.isInPrivateDataDir(this, path)) {
            return false;
        }
        CommonFileEntry entry = manager.getFileEntry(path);
        if (entry != null) {
            if (entry instanceof AppFile) {
                AppFile selectedApk = (AppFile) entry;
                data.add(selectedApk.getPath() + "\n" + selectedApk.getName() + ".apk");
            } else {
                data.add(entry.getPath());
            }
            return true;
        }
        return false;
    }

    private void showSearchHint() {
        // Shows the layout that explains what to try when no peer can be found; its only button
        // closes it.
        BaseDialog tipDialog = new BaseDialog(this);
        tipDialog.setTitle(null);
        tipDialog.setContentView(R.layout.sender_use_send_hint_content);
        tipDialog.setSingleButton(getString(R.string.sender_do_not_search_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        tipDialog.show();
    }
}
