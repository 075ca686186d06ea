/*
 * A developer screen of buttons, each wired to a single app feature so it can be triggered by
 * hand: notifications, premium and update screens, dialogs, toasts, runtime permission requests
 * and background media jobs. onCreate attaches all listeners; public methods taking a View are
 * further click entry points. On API 26 and up, setupMediaJobs also shows controls for scheduling
 * and cancelling two media jobs and registers a content observer that logs changed media URIs into
 * a text view; onDestroy unregisters it. Two static flags keep a premium toggle state for the life
 * of the process.
 */
package com.jalnolin.clean.pop;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.app.analysis.daily.DailyReportManager;
import com.jalnolin.clean.pop.app.messagebox.MessageBoxActivity;
import com.jalnolin.clean.pop.app.openscreenad.PremiumSplashActivity;
import com.jalnolin.clean.pop.app.premium.PremiumSplashInfoData;
import com.jalnolin.clean.pop.app.premium.newui.NewPremiumActivity;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.esclasses.LocaleUtil;
import com.jalnolin.clean.pop.view.AppInfo;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.scanner.job.ESMediaContentJob;
import com.jalnolin.clean.scanner.job.ESMediaStoreContentJob;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.ui.dialog.UpdateDialog;
import com.jalnolin.clean.ui.dialog.WhatsNewDialog;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileSystemEntry;
import com.permission.runtime.PermissionCallback;
import com.permission.runtime.PermissionRequester;

import controlfile.AccountStore;
import controlfile.AutoBackupManager;
import controlfile.NotificationHelper;
import controlfile.PremiumRouteHelper;
import controlfile.ResidentToolbarManager;
import controlfile.DlnaNotificationManager;

import java.util.ArrayList;
import java.util.List;

public class TestActivity extends BaseActivity {

    /**
     * Changed only by changePremiumState; being static and public, the values outlive this
     * activity and are visible to other classes until the process ends.
     */
    public static boolean premiumActive = false;
    public static boolean premiumEnabled = false;
    /**
     * changesText and the four job button fields are assigned only in setupMediaJobs, so they stay
     * null below API 26, where nothing that reads them is wired up.
     */
    private TextView changesText;
    private View scheduleMediaJobButton;
    private View cancelMediaJobButton;
    private View schedulePhotosJobButton;
    private View cancelPhotosJobButton;
    /**
     * Non-null only while registered; onDestroy checks it before unregistering.
     */
    private ContentObserver contentObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or every lookup would return
        // null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // Posts a notification from string resource ids through the application context rather
        // than this activity.
        findViewById(R.id.test_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationHelper.showNotification(FileExplorerApplication.getInstance(),
                        R.string.iap_notification_title, R.string.iap_notification_content);
            }
        });
        // Same notification call as the button above, with the alternate title and content
        // strings.
        findViewById(R.id.test_regain).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NotificationHelper.showNotification(FileExplorerApplication.getInstance(),
                        R.string.iap_notification_title2, R.string.iap_notification_content2);
            }
        });
        // Delegates to the singleton notification managers; this screen holds no state for them.
        findViewById(R.id.test_dlna_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DlnaNotificationManager.getInstance().showDeviceNotice();
            }
        });
        findViewById(R.id.test_resident_tool_notify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResidentToolbarManager.getInstance().showToolbar();
            }
        });
        findViewById(R.id.test_pay_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPayDialog();
            }
        });
        findViewById(R.id.test_daily_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the daily report with this activity as the context.
                DailyReportManager.getInstance().openReport((Context) TestActivity.this);
            }
        });
        ((TextView) findViewById(R.id.test_remove_ad)).setText(getResources().getString(R.string.iap_remove_ads));

        findViewById(R.id.test_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumRouteHelper.restartApp();
            }
        });

        findViewById(R.id.test_version_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a fixed update description with one download URL, version "1000" and
                // market "GP", then hands it to UpdateDialog together with the two int arguments.
                List<String> urls = new ArrayList<>();
                urls.add("https://www.baidu.com");
                UpdateDialog.UpdateInfo updateInfo = new UpdateDialog.UpdateInfo();
                updateInfo.version = "1000";
                updateInfo.market = "GP";
                updateInfo.urls = urls;
                new UpdateDialog(TestActivity.this, 2,
                        updateInfo, 1).showUpdateDialog();
            }
        });

        findViewById(R.id.test_msg_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MessageBoxActivity.start(TestActivity.this);
            }
        });

        findViewById(R.id.test_auth_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ServerAuthCodeActivity starts the Google sign-in flow as soon as it is created
                // and shows the returned server auth code.
                Intent authCodeIntent = new Intent(
                        TestActivity.this, ServerAuthCodeActivity.class);
                startActivity(authCodeIntent);
            }
        });

        findViewById(R.id.test_remote_site).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (FileSystemEntry entry : AccountStore.getAccounts(TestActivity.this, "net://")) {
                }
            }
        });

        findViewById(R.id.test_update_msg_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Despite the method's name, this button shows the what's-new dialog for the
                // current version; see createDiskAnalysisShortcut.
                createDiskAnalysisShortcut();
            }
        });

        // Each permission button goes through PermissionRequester, pairing the permission with a
        // string resource shown for it.
        findViewById(R.id.test_get_accounts_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply GET_ACCOUNTS permission
                PermissionRequester.Companion.with(TestActivity.this)
                        .permission(Manifest.permission.GET_ACCOUNTS,
                                R.string.tip_get_accounts_permission)
                        .request(new PermissionCallback() {

                            @Override
                            public void onGranted() {
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
            }
        });

        findViewById(R.id.test_draw_overlays_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply draw overlays permission
                PermissionRequester.Companion.with(TestActivity.this)
                        .permission(Manifest.permission.SYSTEM_ALERT_WINDOW,
                                R.string.tip_main_page_auto_close_swipe_permission)
                        .request(new PermissionCallback() {

                            @Override
                            public void onGranted() {
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
            }
        });

        // WRITE_SETTINGS uses the overload without a tip string.
        findViewById(R.id.test_write_setting_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // apply write settings permission
                PermissionRequester.Companion.with(TestActivity.this)
                        .permission(Manifest.permission.WRITE_SETTINGS)
                        .request(new PermissionCallback() {

                            @Override
                            public void onGranted() {
                            }

                            @Override
                            public void onDenied() {
                            }
                        });
            }
        });

        findViewById(R.id.test_swipe_toast).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.show(TestActivity.this,
                        R.string.tip_main_page_swipe_no_permission, Toast.LENGTH_LONG);
            }
        });

        // Declared final so the anonymous listener can capture it; each click replaces the button
        // label with the current language from LocaleUtil.
        final Button remainderButton = (Button) findViewById(R.id.test_remainder_bt);
        remainderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentLanguage = LocaleUtil.getCurrentLanguage();
                remainderButton.setText(currentLanguage);
            }
        });

        findViewById(R.id.test_wifi_warning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final so the inner listener chain can use it; the dialog is cancelable, and its
                // only button just dismisses it.
                final BaseDialog.AppDialogBuilder builder = new BaseDialog.AppDialogBuilder(TestActivity.this);

                builder.setTitle(R.string.message_hint)
                        .setMessage(R.string.sender_setting_mode_dialog_content)
                        .setConfirmButton(R.string.sender_setting_mode_dialog_btn, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setCancelable(true).show();
            }
        });

        // The media job controls exist only on API 26 and up; below that their fields stay null
        // and those views are not made visible here.
        if (Build.VERSION.SDK_INT >= 26) {
            setupMediaJobs();
        }

        // Starts in indeterminate mode; the test_prog click switches to determinate and sets
        // progress to 20, which is a fifth of the default maximum of 100.
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        progressBar.setIndeterminate(true);
        findViewById(R.id.test_prog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setIndeterminate(false);
                progressBar.setProgress(20);
            }
        });
    }

    private void setupMediaJobs() {
        // The Handler is created on the thread running onCreate, the main thread, so onChange runs
        // there and may touch changesText directly; each changed URI is appended on its own line.
        contentObserver = new ContentObserver(new Handler()) {

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                super.onChange(selfChange, uri);
                changesText.append(uri.toString());
                changesText.append("\n");
            }
        };

        // Looked up here rather than in onCreate, since only this API 26 path uses them.
        scheduleMediaJobButton = findViewById(R.id.schedule_media_job);
        cancelMediaJobButton = findViewById(R.id.cancel_media_job);
        schedulePhotosJobButton = findViewById(R.id.schedule_photos_job);
        cancelPhotosJobButton = findViewById(R.id.cancel_photos_job);
        changesText = (TextView) findViewById(R.id.changes_text);
        scheduleMediaJobButton.setVisibility(View.VISIBLE);
        cancelMediaJobButton.setVisibility(View.VISIBLE);
        schedulePhotosJobButton.setVisibility(View.VISIBLE);
        cancelPhotosJobButton.setVisibility(View.VISIBLE);
        changesText.setVisibility(View.VISIBLE);
        // Every schedule or cancel click calls updateJobButtons afterwards, so the enabled states
        // follow the job's current scheduled state.
        scheduleMediaJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ESMediaContentJob.schedule(TestActivity.this);
                updateJobButtons();
            }
        });
        cancelMediaJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ESMediaContentJob.cancel(TestActivity.this);
                updateJobButtons();
            }
        });
        // checkSelfPermission and requestPermissions are API 23 methods; this listener is only
        // attached on API 26 and up.
        schedulePhotosJobButton.setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(View v) {
                // Without READ_EXTERNAL_STORAGE the click only requests it with request code 1 and
                // does not schedule the job.
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    ESMediaStoreContentJob.schedule(TestActivity.this, true);
                    updateJobButtons();
                }
            }
        });
        cancelPhotosJobButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ESMediaStoreContentJob.cancel(TestActivity.this);
                updateJobButtons();
            }
        });
        // notifyForDescendants is true, so changes to URIs below MEDIA_URI are reported as well;
        // the matching unregister is in onDestroy.
        getContentResolver().registerContentObserver(ESMediaContentJob.MEDIA_URI, true, contentObserver);

    }

    /**
     * For each job, exactly one of its two buttons ends up enabled: cancel when isScheduled is
     * true, schedule otherwise. It runs only after a click, so until then the buttons keep their
     * layout states.
     */
    private void updateJobButtons() {
        if (ESMediaContentJob.isScheduled(this)) {
            scheduleMediaJobButton.setEnabled(false);
            cancelMediaJobButton.setEnabled(true);
        } else {
            scheduleMediaJobButton.setEnabled(true);
            cancelMediaJobButton.setEnabled(false);
        }

        if (ESMediaStoreContentJob.isScheduled(this)) {
            schedulePhotosJobButton.setEnabled(false);
            cancelPhotosJobButton.setEnabled(true);
        } else {
            schedulePhotosJobButton.setEnabled(true);
            cancelPhotosJobButton.setEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * WhatsNewDialog.showIfNeeded receives the current version name and decides whether the dialog
     * appears.
     */
    public void createDiskAnalysisShortcut() {
        final String version = AppInfo.getVersionName();
        new WhatsNewDialog(this).showIfNeeded(this, version);
    }

    private void showPayDialog() {
        // Opens the premium flow with 0 and a trace route tagged "Test", so this entry can be told
        // apart from real entry points.
        PremiumRouteHelper.startPremium(this, 0, TraceRoute.create("Test"));
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Nulling the field after unregistering keeps a repeated call from unregistering twice.
        if (contentObserver != null) {
            getContentResolver().unregisterContentObserver(contentObserver);
            contentObserver = null;
        }
        super.onDestroy();
    }

    /**
     * Sets both guide flags before finishing, then refreshes the main activity's current instance
     * so it can act on the pending flags.
     */
    public void showHoriGuide(View view) {
        AdUnlockStore.getInstance().setHoriGuidePending(true);
        AdUnlockStore.getInstance().setHoriGuideTipPending(true);
        finish();
        FileExplorerActivity.getInstance().refresh();
    }

    public void premiumChangeDialog(View view) {
    }

    /**
     * Uses the ToastUtils overload that takes only a string id, without a context.
     */
    public void showCantDownloadBlobToast(View view) {
        ToastUtils.show(R.string.cant_download_web_blob_video);
    }

    /**
     * Shows the success and failure strings together, each after a Chinese label for success or
     * failure, so both translations can be checked at once.
     */
    public void showAddToListText(View view) {
        new AlertDialog.Builder(this)
                .setMessage("成功：" + this.getString(R.string.add_song_to_list_success) +
                        "\n失败：" + this.getString(R.string.add_song_to_list_failed))
                .show();
    }

    /**
     * Fills in two fixed SKUs, each with an id, a display price and the period value "m". The
     * object is then passed as the "info" extra, which compiles only because PremiumSplashInfoData
     * is Serializable or Parcelable.
     */
    public void showPremiumSplashPage(View view) {
        PremiumSplashInfoData info = new PremiumSplashInfoData();
        PremiumSplashInfoData.PremiumSplashSku primarySku = new PremiumSplashInfoData.PremiumSplashSku();
        primarySku.pSkuId = "es_premiun_global1m_1211";
        primarySku.pUnitPrice = "$5.99";
        primarySku.pPeriod = "m";
        info.primarySku = primarySku;
        PremiumSplashInfoData.PremiumSplashSku secondarySku = new PremiumSplashInfoData.PremiumSplashSku();
        secondarySku.pSkuId = "es_premiun_global1m_1212";
        secondarySku.pUnitPrice = "$2.99";
        secondarySku.pPeriod = "m";
        info.secondarySku = secondarySku;
        Intent i = new Intent(this, PremiumSplashActivity.class);
        i.putExtra("info", info);
        startActivity(i);
    }

    /**
     * The first call sets premiumActive for good, while premiumEnabled flips on every call:
     * starting from false/false, three calls give true/true, true/false, true/true. The activity
     * then finishes and refreshes the main screen.
     */
    public void changePremiumState(View view) {
        if (!premiumActive) {
            premiumActive = true;
        }
        premiumEnabled = !premiumEnabled;
        finish();
        FileExplorerActivity.getInstance().refresh();
    }

    /**
     * Opens NewPremiumActivity directly, without going through PremiumRouteHelper.
     */
    public void recallDialog(View view) {
        Intent p = new Intent(TestActivity.this, NewPremiumActivity.class);
        startActivity(p);
    }

    /**
     * Schedules the auto backup task with 4 and true passed through unchanged.
     */
    public void autoBackUp(View view) {
        AutoBackupManager.getInstance().scheduleTask(4, true);
    }

    /**
     * Follows the same pattern as showHoriGuide, but with a single pending flag.
     */
    public void showLocalPageAutoBackupGuide(View view) {
        AdUnlockStore.getInstance().setLocalPageAutoBackupGuidePending(true);
        finish();
        FileExplorerActivity.getInstance().refresh();
    }
}
