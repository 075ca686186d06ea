/*
 * Shows one file transfer as it runs, either receiving or sending, chosen by the launch extras,
 * and hands the byte work to a FileReceiveTask or a FileSendTask. The tasks report through
 * progressListener and a status listener. Byte counts are stored in fields and turned into Handler
 * messages, and completion work is posted to the same Handler. A completed status fills the list
 * with the transferred entries and swaps the cancel button for continue and back-home buttons.
 * Leaving through the dialog, a closed task or destruction cancels the task and, for a sender,
 * undoes the Wi-Fi setup, and every finish reopens FileExplorerActivity.
 */
package com.jalnolin.clean.pop.app.filetransfer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.recycler.ListDividerDecoration;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.view.BaseCategoryView;
import com.jalnolin.clean.view.FileTransferPage;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;
import com.manager.fs.util.SizeFormatter;

import controlfile.BaseActivity;
import controlfile.BaseTask;
import controlfile.DensityUtils;
import controlfile.ExitRateHelper;
import controlfile.FileTransferManager;
import controlfile.TaskProgressListener;
import controlfile.TaskStatusListener;
import controlfile.TransferProcessAdapter;

import java.math.BigDecimal;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Both directions share one layout; isReceive, set once in onCreate from the launch extras,
 * decides which task runs, which peer address is the send target and which name goes on which
 * side.
 */
public class FileTransferProcessActivity extends BaseActivity {
    /**
     * Name of the peer device from the "name" extra; it goes into sessionId, the exit dialog text
     * and one of the two name labels.
     */
    private String deviceName = "";
    /**
     * This device's own name, read from UserSettings in onCreate.
     */
    private String localName = "";
    /***
     *  消息
     */
    private Handler handler;
    /***
     *  文件列表
     */
    private RecyclerView fileListView;
    /**
     * 动画效果
     */
    private FrameLayout animationLayout;
    /**
     * Kept so a new run can cancel the previous set before starting another, and so stopAnimation
     * and onDestroy can cancel it.
     */
    private AnimatorSet animatorSet;
    /***
     * 标明当前组件是接受者还是发送者
     */
    private boolean isReceive;
    /***
     *   发送者的Ip
     */
    private String senderIp;
    /**
     * Peer address from the "ip" extra, which only launchWithAp sets; it is the send target when
     * this screen is not receiving, while senderIp is used when it is.
     */
    private String remoteIp;

    // 是否是AP模式
    private boolean isAp;
    /**
     * Looked up in onCreate; the sender side reads the current network id from it and, in AP mode,
     * drops that network again in onDestroy.
     */
    private WifiManager wifiManager;
    /**
     * 发送图标
     */
    private ImageView sendingIcon;
    /**
     * 完成图标
     */
    private ImageView completeIcon;
    /***
     * 用于显示发送者和接收者的名称
     */
    private TextView senderNameView;
    private TextView receiverNameView;
    /***
     * 发送速度，完成状态
     */
    private TextView speedView;
    private TextView completedView;
    /***
     * 完成百分比，进度条
     */
    private TextView percentView;
    /**
     * Its max and progress are in units of bytesPerUnit, not raw bytes, because both take an int.
     */
    private ProgressBar progressBar;
    /***
     * 工具栏
     */
    private Toolbar toolbar;
    /***
     * 取消按钮，继续发送按钮，退出按钮
     */
    private TextView cancelButton;
    private TextView continueButton;
    private TextView backHomeButton;
    /**
     * Holds the continue and back-home buttons, which appear together only after a transfer
     * completes.
     */
    private LinearLayout successLayout;
    /***
     * 设置每个item的适配器
     */
    private TransferProcessAdapter adapter;
    /***
     * ActionBar
     */
    private ActionBar actionBar;
    /**
     * 当前连接的网络Id
     */
    private int networkId = -1;

    /**
     * Written by setTotalBytes and read when the Handler processes the message that follows the
     * write.
     */
    private long totalBytes = 0;  //总共需要传输的文件大小
    private long transferredBytes = 0;  // 已经传输的文件大小
    /**
     * Divisor that maps byte counts onto the ProgressBar's int range; it becomes 100 once a total
     * above Integer.MAX_VALUE is seen, e.g. 5,000,000,000 bytes gives a max of 50,000,000.
     */
    private int bytesPerUnit = 1; 

    // 消息类型
    private static final int WHAT_TOTAL_CHANGED = 1;
    /**
     * Message codes for the Handler: a new total rescales the bar, and a new transferred count
     * moves it and updates the percent text.
     */
    private static final int WHAT_TRANSFER_CHANGED = 4;

    /***
     * 发送线程
     */
    private FileSendTask sendTask;
    /***
     * 接受线程
     */
    private volatile FileReceiveTask receiveTask;

    /***
     * 本次传输的会话标识
     */
    public static String sessionId;

    /****
     *  监听任务的执行过程，并设置当前进度和速度
     */
    private TaskProgressListener progressListener = new TaskProgressListener() {
        // Shared by the send and receive tasks, so both directions feed the same byte fields and
        // views.
        @Override
        public void onProgress(BaseTask task, TaskProgressListener.ProgressInfo info) {
            // Totals and done counts come from the receive or send fields depending on
            // info.receiving; a total of zero or less and a negative done count are skipped, so
            // the earlier values stay on screen.
            if (info.receiving) {
                if (info.receiveTotal > 0) {
                    setTotalBytes(info.receiveTotal);
                }
                if (info.receiveDone >= 0) {
                    setTransferredBytes(info.receiveDone);
                }
            } else {
                if (info.sendTotal > 0) {
                    setTotalBytes(info.sendTotal);
                }
                if (info.sendDone >= 0) {
                    setTransferredBytes(info.sendDone);
                }
            }
            // Speed is formatted per second and set on the Handler's thread, separately from the
            // byte counts, which go through the setters' messages.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    speedView.setText(SizeFormatter.formatSize(info.speed) + "/s");
                }
            });
        }
    };

    /***
     *  将uri解析为文件集合
     */
    private List<CommonFileEntry> parseFileEntries(ArrayList<String> uris) {
        // Each string holds a path, optionally followed by a newline and a display name stored as
        // the "displayname" extra; paths for which FileSystemManager returns no entry are dropped,
        // so the result can be shorter than the input or empty, and a null list gives an empty
        // one.
        List<CommonFileEntry> res = new ArrayList<>();

        if (null != uris) {
            for (int i = 0; i < uris.size(); i++) {
                String[] ssArray = uris.get(i).split("\n");
                CommonFileEntry fe = FileSystemManager.getInstance(this).getFileEntry(ssArray[0]);
                if (null != fe) {
                    if (ssArray.length > 1) {
                        fe.putExtra("displayname", ssArray[1]);
                    }

                    res.add(fe);
                }
            }
        }

        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_transfer_process_page);
        // 配置消息
        initHandler();
        // The Handler is built just above, before any task can report progress, since the setters
        // send messages to it.
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        // 获取启动传递过来的数据
        Intent i = getIntent();
        if (i != null) {
            // Missing extras default to false or null; launch sets "senderip" and no "isap", while
            // launchWithAp sets "ip" and "isap".
            isReceive = i.getBooleanExtra("isreceive", false);
            isAp = i.getBooleanExtra("isap", false);
            deviceName = i.getStringExtra("name");
            senderIp = i.getStringExtra("senderip");
            remoteIp = i.getStringExtra("ip");
        } else {
            ToastUtils.show(this, getString(R.string.connection_closed), Toast.LENGTH_SHORT);
            finish();
        }
        localName = UserSettings.getInstance().getDeviceName();
        // A static id made from the peer name and the current time in milliseconds, replaced each
        // time this screen is created.
        sessionId = deviceName + '_' + System.currentTimeMillis();
        // 初始化界面
        initViews();
        // initViews has to run before either branch because the start methods show and hide views
        // and the adapter is created there.
        if (isReceive) {
            // In receive mode the AP flag from the intent is replaced by the inverse of the stored
            // station-mode setting.
            isAp = !UserSettings.getInstance().isStationMode();
            startReceiving();
        } else {
            if (null != wifiManager) {
                // The sender remembers the network it is on now so onDestroy can disable and
                // remove that same network in AP mode; the id stays -1 if no connection info is
                // available.
                WifiInfo info = wifiManager.getConnectionInfo();
                if (null != info) {
                    networkId = info.getNetworkId();
                }
            }
            ArrayList<String> uris = new ArrayList<>();
            // The static selection is copied and then cleared, so each selection feeds one send
            // only.
            uris.addAll(FileTransferSendActivity.selectedFilePaths);
            FileTransferSendActivity.selectedFilePaths.clear();
            List<CommonFileEntry> fileEntries = parseFileEntries(uris);
            // With nothing to send, the screen closes before any task or name binding; the
            // overridden finish still opens the home screen.
            if (fileEntries.isEmpty()) {
                finish();
                return;
            }
            startSending(fileEntries);
        }
        bindNames();

        // Done once while AdUnlockStore is locked: if the home activity's current page is the
        // transfer page, that page is told to show its transfer list, and the flag is then set
        // even when no such page was found.
        if (!AdUnlockStore.getInstance().isUnlocked()) {
            if (null != FileExplorerActivity.getInstance()) {
                BaseCategoryView view = FileExplorerActivity.getInstance().getCurrentPage();
                if (null != view && view instanceof FileTransferPage) {
                    ((FileTransferPage) view).showTransferList();
                }
            }
            AdUnlockStore.getInstance().setUnlocked(true);
        }
    }

    /***
     * 开始发送线程，并设置相关的监听器和回调函数
     * @param fileEntries  文件集合
     */
    private void startSending(final List<CommonFileEntry> fileEntries) {
        // 打开动画
        startAnimation();
        showProgressState();
        // 不显示继续和退出按钮
        setButtonsVisible(false);
        // When continuing from a received session the files go back to senderIp; otherwise they go
        // to remoteIp from the launch extras.
        sendTask = FileSendTask.create(this, fileEntries, isReceive ? senderIp : remoteIp, localName, deviceName);
        sendTask.setProgressListener(progressListener);
        // 设置一个任务状态监听器
        sendTask.setStatusListener(new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus) {
                // Status 4 is handled as completion and 5 closes the screen; the view work for
                // completion is posted to the Handler rather than done in the listener.
                if (newStatus == 4) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setButtonsVisible(true);
                            // The caller's list is reversed in place before being added to the
                            // adapter.
                            Collections.reverse(fileEntries);
                            adapter.addItems(fileEntries);
                            adapter.notifyDataSetChanged();
                            stopAnimation();
                            showCompleteState();
                        }
                    });
                    // 完成文件的发送
                    StatisticsManager.getInstance().logEvent("sender", "send_completed");
                    ExitRateHelper.onSender();
                } else if (newStatus == 5) {
                    FileTransferProcessActivity.this.finish();
                }
            }
        });
    }

    /****
     *  启动接收线程
     */
    private void startReceiving() {
        // 启动动画
        startAnimation();
        showProgressState();
        // 不显示按钮
        setButtonsVisible(false);
        // If the new task reports not ready, the method returns without listeners or a start,
        // leaving the animation running and the cancel button shown.
        receiveTask = FileReceiveTask.create(this);
        if (!receiveTask.isReady()) {
            return;
        }
        // 设置任务监听器
        receiveTask.setProgressListener(progressListener);
        receiveTask.setStatusListener(new TaskStatusListener() {
            @Override
            public void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus) {
                // A task replaced in onNewIntent ends cancelled and must not close this screen.
                if (task != receiveTask) {
                    return;
                }
                if (newStatus == 4) {
                    if (task instanceof FileReceiveTask) {
                        // Fetched in the listener, then reversed and added to the adapter on the
                        // Handler's thread.
                        final List<CommonFileEntry> files = receiveTask.getReceivedFiles();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setButtonsVisible(true);
                                Collections.reverse(files);
                                adapter.addItems(files);
                                adapter.notifyDataSetChanged();
                                stopAnimation();
                                showCompleteState();
                            }
                        });
                    }
                } else if (newStatus == 5) {
                    // Unlike the sender, the receiver shows a connection-closed toast before
                    // closing.
                    ToastUtils.show(FileTransferProcessActivity.this, getString(R.string.connection_closed), Toast.LENGTH_SHORT);
                    finish();
                }
            }
        });
        receiveTask.start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // actionBar is assigned in initViews during onCreate, which runs before onStart; the up
        // arrow is tinted white here.
        actionBar.setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(getHomeAsUpIndicatorRes(), R.color.white));
    }

    /***
     * 初始化消息
     */
    private void initHandler() {
        // Created with no Looper argument, so it handles messages on the thread that called
        // onCreate; the setters' messages and all posted runnables land here.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case WHAT_TOTAL_CHANGED:
                        progressBar.setIndeterminate(false);
                        // bytesPerUnit only ever changes from 1 to 100 here, and the same divisor
                        // is applied to max and progress so their ratio is kept.
                        if (totalBytes > Integer.MAX_VALUE)
                            bytesPerUnit = 100;
                        progressBar.setMax((int) (totalBytes / bytesPerUnit));
                        break;
                    case WHAT_TRANSFER_CHANGED:
                        progressBar.setProgress((int) (transferredBytes / bytesPerUnit));
                        // The percentage is rounded to two decimals by percentOf and then
                        // truncated to an int, e.g. 1,234 of 5,000 bytes gives 24.68 and shows
                        // "24%".
                        percentView.setText(String.valueOf((int)percentOf(transferredBytes, totalBytes)) + "%");
                        break;
                }

            };
        };
    }

    /**
     * 设置总共需要传输的文件大小
     */
    public void setTotalBytes(long totalBytes) {
        // The field is written before the message is queued, so the Handler reads the new total
        // when it handles the message.
        this.totalBytes = totalBytes;
        handler.sendEmptyMessage(WHAT_TOTAL_CHANGED);
    }

    /**
     * Same pattern as setTotalBytes, for the transferred count.
     */
    public void setTransferredBytes(long transferredBytes) {
        this.transferredBytes = transferredBytes;
        handler.sendEmptyMessage(WHAT_TRANSFER_CHANGED);
    }

    /**
     * 初始视图
     */
    private void initViews() {
        completeIcon = (ImageView) findViewById(R.id.iv_sender_complete);
        animationLayout = (FrameLayout) findViewById(R.id.transfer_animation_layout);
        sendingIcon = (ImageView) findViewById(R.id.iv_sending);
        senderNameView = (TextView) findViewById(R.id.tv_send_name);
        receiverNameView = (TextView) findViewById(R.id.tv_receive_name);
        speedView = (TextView) findViewById(R.id.tv_send_speed);
        percentView = (TextView) findViewById(R.id.tv_send_precent);
        completedView = (TextView) findViewById(R.id.tv_send_completed);
        progressBar = (ProgressBar) findViewById(R.id.transfer_progress);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);
        continueButton = (TextView) findViewById(R.id.btn_continue_send);
        backHomeButton = (TextView) findViewById(R.id.btn_back_home);
        successLayout = (LinearLayout) findViewById(R.id.sucess_btn_layout);
        fileListView = (RecyclerView) findViewById(R.id.file_list_recycleriew);
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        fileListView.setLayoutManager(manager);
        addDivider();
        // The adapter is told the direction and starts empty; items are added only when a task
        // completes.
        adapter = new TransferProcessAdapter(FileTransferProcessActivity.this, isReceive);
        fileListView.setAdapter(adapter);
        cancelButton.setOnClickListener(clickListener);
        backHomeButton.setOnClickListener(clickListener);
        continueButton.setOnClickListener(clickListener);

        toolbar = (Toolbar) findViewById(R.id.toolbar_top);
        // The toolbar must be set as the support action bar before getSupportActionBar can return
        // it for onStart.
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
    }

    /**
     * 启动相关动画
     */
    private void startAnimation() {
        // The icon slides across the screen width minus 140 dp, e.g. 1080 px wide at a density of
        // 3 gives 1080 - 420 = 660 px.
        int screenWidth = DeviceUtils.getScreenWidth(this);
        int margin = DensityUtils.dpToPx(FileTransferProcessActivity.this, 140.0F);
        int translation = screenWidth - margin;

        // Alpha goes 0 to 1 to 0 over each 2000 ms cycle, so the icon fades in and out while it
        // slides; both animators repeat until the set is cancelled.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(sendingIcon, "alpha", 0f, 1f, 0f);
        alpha.setRepeatCount(ValueAnimator.INFINITE);
        alpha.setRepeatMode(ValueAnimator.RESTART);

        ObjectAnimator translationX = ObjectAnimator.ofFloat(sendingIcon, "translationX", 0f, translation);
        translationX.setRepeatCount(ValueAnimator.INFINITE);
        translationX.setRepeatMode(ValueAnimator.RESTART);

        // Cancelling the previous set keeps a second start, from a continued send or a new intent,
        // from leaving two animations driving the same icon.
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        animatorSet = new AnimatorSet();
        animatorSet.play(alpha).with(translationX);
        animatorSet.setDuration(2000);
        animatorSet.start();
        animationLayout.setVisibility(View.VISIBLE);
    }

    /***
     * 取消动画
     */
    private void stopAnimation() {
        // clearAnimation only removes view animations; the property animators stop through the
        // set's cancel.
        sendingIcon.clearAnimation();
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        // INVISIBLE keeps the animation area's space, so the layout does not shift when the
        // transfer ends.
        animationLayout.setVisibility(View.INVISIBLE);
    }

    /***
     *  显示传输完成的状态
     */
    private void showCompleteState() {
        completeIcon.setVisibility(View.VISIBLE);
        percentView.setVisibility(View.GONE);
        speedView.setVisibility(View.GONE);
        completedView.setVisibility(View.VISIBLE);
    }

    /***
     *  显示当前传输的状态
     */
    private void showProgressState() {
        // The inverse of showCompleteState; run at the start of each transfer, including a
        // continued send after a completion.
        completeIcon.setVisibility(View.INVISIBLE);
        percentView.setVisibility(View.VISIBLE);
        speedView.setVisibility(View.VISIBLE);
        completedView.setVisibility(View.GONE);
    }

    /***
     * 设置发送设备名称和接收设备名称
     */
    private void bindNames() {
        // The peer name is the sender when receiving and the receiver when sending.
        if (isReceive) {
            senderNameView.setText(deviceName);
            receiverNameView.setText(localName);
        } else {
            senderNameView.setText(localName);
            receiverNameView.setText(deviceName);
        }
    }

    /**
     * 设置几种按钮的显示和隐藏
     */
    private void setButtonsVisible(boolean visible) {
        // During a transfer only cancel is offered; after completion it is replaced by the
        // continue and back-home buttons.
        if (visible) {
            successLayout.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.GONE);
        } else {
            successLayout.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, in both directions.
        FileTransferManager.getInstance().notifyCallback();
        if (null != animatorSet) {
            animatorSet.cancel();
        }
        // The sender cancels its task and, in AP mode, disables and removes the network recorded
        // in onCreate before restoring the hotspot; the receiver only cancels its task.
        if (!isReceive) {
            if (null != sendTask) {
                sendTask.cancel();
            }
            if (isAp) {
                if (null != wifiManager) {
                    wifiManager.disableNetwork(networkId);
                    wifiManager.removeNetwork(networkId);
                }
            }
            FileTransferPage.restoreHotspot();
        } else {
            if (null != receiveTask) {
                receiveTask.cancel();
            }
        }

    }

    /***
     *  添加列表的间隔线
     */
    private void addDivider() {
        ListDividerDecoration divider = new ListDividerDecoration(this);
        divider.setDividerHeight(1);
        divider.setDividerColor(getResources().getColor(R.color.c_33000000));
        fileListView.addItemDecoration(divider);
    }

    /**
     * 点击监听
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back-home and cancel both go through the same exit confirmation as the back key and
            // the up arrow.
            switch (v.getId()) {
                case R.id.btn_back_home:
                    confirmExit();
                    break;
                case R.id.btn_cancel :
                    confirmExit();
                    break;
                case R.id.btn_continue_send:
                    Intent intent = new Intent(FileTransferProcessActivity.this, TransferFileSelectActivity.class);
                    intent.putExtra("iscontinue", true);
                    // On an OK result, onActivityResult reads the static selection list rather
                    // than the returned intent's data.
                    startActivityForResult(intent, 123);
                    break;
            }
        }
    };

    /**
     * Fills the "ip" and "isap" extras, read into remoteIp and isAp; with isReceive false,
     * remoteIp becomes the send target.
     */
    public static void launchWithAp(Context context, boolean isReceive, String name, String ip, boolean isAp) {
        Intent intent = new Intent();
        intent.putExtra("isreceive", isReceive);
        intent.putExtra("isap", isAp);
        intent.putExtra("name", name);
        intent.putExtra("ip", ip);
        intent.setClass(context, FileTransferProcessActivity.class);
        context.startActivity(intent);
    }

    /**
     * Fills "senderip" but no "isap", so isAp starts false; in receive mode onCreate replaces it
     * from settings anyway.
     */
    public static void launch(Context context, boolean isReceive, String name, String senderIp) {
        Intent intent = new Intent();
        intent.putExtra("isreceive", isReceive);
        intent.putExtra("name", name);
        intent.putExtra("senderip", senderIp);
        intent.setClass(context, FileTransferProcessActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // Every close path, including an empty selection and a closed connection, brings the home
        // screen back.
        super.finish();
        openHome();
    }

    private void openHome() {
        Intent intent = new Intent(this, FileExplorerActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing FileExplorerActivity, removes the
        // activities above it and delivers this intent to it; the action string names this screen
        // as the source.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("com.jalnolin.clean.pop.app.filetransfer.FileTransferProcessActivity");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back never closes directly; it asks first.
        confirmExit();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Mirrors the send path of onCreate, except that an empty selection keeps the screen open
        // instead of closing it.
        if(resultCode == RESULT_OK){
            ArrayList<String> uris = new ArrayList<>();
            uris.addAll(FileTransferSendActivity.selectedFilePaths);
            FileTransferSendActivity.selectedFilePaths.clear();
            List<CommonFileEntry> fileEntries = parseFileEntries(uris);
            if(fileEntries.isEmpty()){
                return;
            }
            startSending(fileEntries);
        }
    }

    /***
     * 复用，启动接收线程
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance cancels the earlier receive task, then starts a fresh one and
        // replaces the field that referred to it.
        FileReceiveTask oldTask = receiveTask;
        // The field is cleared before the old task is cancelled so that, if cancelling reports
        // status 5 right away, the old listener sees a different task and returns instead of
        // closing the screen.
        receiveTask = null;
        if (null != oldTask) {
            oldTask.cancel();
        }
        // startReceiving replaces receiveTask and restarts the animation and progress views.
        startReceiving();
    }

    /***
     *  显示退出确认对话框
     */
    private void confirmExit() {
        // The peer name is substituted into the dialog text with MessageFormat.
        String message = MessageFormat.format(getString(R.string.sender_process_back_dialog), deviceName);

        new BaseDialog.AppDialogBuilder(this)
                .setTitle(R.string.message_hint)
                .setMessage(message)
                .setPositiveButton(R.string.confirm_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (isReceive) {
                            // When the receive task exists and its status is not 2, the sender IP
                            // from the launch extras is handed to it before leaving.
                            if (receiveTask != null && receiveTask.getStatus() != 2) {
                                receiveTask.setSenderIp(FileTransferProcessActivity.this.senderIp);
                            }
                        }
                        dialog.dismiss();
                        // In AP mode the screen shows a network recovery dialog before closing;
                        // otherwise it closes right away.
                        if (isAp) {
                            recoverNetwork();
                        } else {
                            FileTransferProcessActivity.this.finish();
                        }
                    }
                })
                .setNegativeButton(R.string.confirm_no, null)
                .show();
    }

    private void recoverNetwork() {
        BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(this)
                .setTitle(R.string.message_hint)
                .setMessage(getString(R.string.sender_net_recovery));
        // The user cannot dismiss it; the delayed runnable closes it after 2000 ms and then
        // finishes, which leads on to onDestroy's network cleanup for the sender.
        builder.setCancelable(false);
        final BaseDialog dialog = builder.create();
        dialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                FileTransferProcessActivity.this.finish();
            }
        }, 2000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow leads to the same confirmation as back.
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /***
     * 精确到小数点后两位
     */
    private double percentOf(long progress, long total) {
        // Zero progress or zero total returns 0 early, which also avoids dividing by zero.
        if (progress == 0 || total == 0) {
            return 0;
        }
        // Computed in float, then rounded half-up to two decimals through BigDecimal, e.g. 1 of 3
        // gives 33.333332 and then 33.33.
        float percent = (float) progress / total * 100;
        try {
            BigDecimal b = new BigDecimal(percent);
            return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        } catch (Exception e) {
            // Any exception from the BigDecimal step is printed, and 0 is returned.
            e.printStackTrace();
        }
        return 0;
    }
}
