/*
 * Singleton that holds the in-memory switches for new-file alerts and routes each scanned file to
 * the floating window or to the notification-bar notifier. The constructor loads flags and
 * per-type tables from AdUnlockStore and registers a ScanManager listener. Each created or
 * modified file then passes the enabled flag, the type tables and the source and path gates before
 * it reaches showFloatWindow or sendToSorter. NewFileNotifyControl drives the setters from remote
 * config and the guide scenes drive them from user choices; the enable and turn-on methods update
 * both the store and these fields. checkAndReport sends statistics guarded by CounterPref
 * counters.
 */
package controlfile;

import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.dynamicanimation.R;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.utils.AppInstallChecker;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.pop.utils.ProtectTimeUtils;
import com.jalnolin.clean.pop.view.AppInfo;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.floatingwindows.FloatWindowManager;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.CounterPref;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.StringUtils;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFileNotifyManager {

    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile NewFileNotifyManager instance;
    /**
     * Static listener that notifyCallback invokes; while it is null, nobody is told about changes.
     */
    private static Callback callback;

    private boolean enabled;
    /**
     * Hours to wait after the last app open before a float may show; 0 means no wait.
     */
    private int delayHours;
    private boolean started;

    private boolean floatingEnabled;
    private boolean notificationBarEnabled;
    private boolean pathEnabled;
    private boolean emptyPathEnabled;

    /**
     * Keyed by file type 1 to 6, where a missing key reads false; notifyTypes gates the float path
     * and barTypes gates the notification-bar path.
     */
    private SparseBooleanArray notifyTypes = new SparseBooleanArray();
    private SparseBooleanArray barTypes = new SparseBooleanArray();

    /**
     * Each counter guards one block in checkAndReport, which runs only while its count is below 1.
     */
    private CounterPref keepAliveCounter;
    private CounterPref newFileFloatOpened;
    private CounterPref splashAdOpened;
    private CounterPref dailyReport;

    public static NewFileNotifyManager getInstance() {
        if (instance == null) {
            synchronized (NewFileNotifyManager.class) {
                if (instance == null) {
                    instance = new NewFileNotifyManager();
                }
            }
        }
        return instance;
    }

    private NewFileNotifyManager() {
        initState();
        registerListener();
    }

    private void initState() {
        // Once the reminder is due and the setting key is absent, the float is switched off in the
        // store before floatingEnabled reads it below.
        if (isReminderDue() && !AdUnlockStore.getInstance().contains("key_new_file_notify_setting")) {
            AdUnlockStore.getInstance().setFloatEnabled(false);
        }
        // Defaults that hold until NewFileNotifyControl applies remote config: enabled, both
        // source gates closed, no delay.
        enabled = true;
        pathEnabled = false;
        emptyPathEnabled = false;
        started = false;
        delayHours = 0;
        floatingEnabled = AdUnlockStore.getInstance().isFloatEnabled();
        notificationBarEnabled = AdUnlockStore.getInstance().isNotificationBarEnabled();
        // The type tables must be loaded here; otherwise every type reads false and no event gets
        // through.
        loadNotifyTypes();
        keepAliveCounter = new CounterPref("keep_alive", 6);
        newFileFloatOpened = new CounterPref("new_file_float_opened");
        splashAdOpened = new CounterPref("splash_ad_opened");
        dailyReport = new CounterPref("daily_report");
        loadBarTypes();
    }

    public static void init() {
        getInstance();
    }

    private void registerListener() {
        ScanManager.getInstance().addListener(new Listener() {

            @Override
            public void onFileCreated(ScannedFile fileItem) {
                // The creation time is recorded for every created file, whether or not the manager
                // is enabled.
                FileTimeRecorder.getInstance().record(fileItem.getKey(), System.currentTimeMillis());
                if (isEnabled()) {
                    Set<String> s = AdUnlockStore.getInstance().getStringSet("new_file_apk_from_setting");
                    // An absent or empty source filter lets every source through; otherwise the
                    // file's source must be in the set.
                    boolean isFroms = s == null || s.size() <= 0 || s.contains(fileItem.getSource());
                    // The float and bar branches are independent, so one created file can go to
                    // both.
                    if (isFroms && isNotifyTypeOn(fileItem.getType())) {
                        Logger.e("--newFile--", "onCreateLog:" + fileItem.getName());
                        showFloat(fileItem, isScreenshotOrCamera(fileItem));
                    }
                    if (isBarTypeOn(fileItem.getType())) {
                        Logger.e("--newFile--", "onCreateLog:" + fileItem.getName());
                        showFloatForEmptyPath(fileItem, isScreenshotOrCamera(fileItem));
                    }
                }
                SdcardNotificationManager.getInstance().refresh();
            }

            @Override
            public void onFileModified(ScannedFile fileItem) {
                if (isEnabled() && isNotifyTypeOn(fileItem.getType())) {
                    // Files without a source are gated by emptyPathEnabled and all others by
                    // pathEnabled. A failed gate refreshes and returns, which also skips the bar
                    // branch below.
                    if (TextUtils.isEmpty(fileItem.getSource())) {
                        if (!isEmptyPathEnabled()) {
                            SdcardNotificationManager.getInstance().refresh();
                            return;
                        }
                    } else if (!isPathEnabled()) {
                        SdcardNotificationManager.getInstance().refresh();
                        return;
                    }
                    Logger.e("--newFile--", "onModifyLog:" + fileItem.getName());
                    notifyBar(fileItem, isScreenshotOrCamera(fileItem));
                }
                if (isEnabled() && isBarTypeOn(fileItem.getType())) {
                    if (TextUtils.isEmpty(fileItem.getSource())) {
                        if (!isEmptyPathEnabled()) {
                            SdcardNotificationManager.getInstance().refresh();
                            return;
                        }
                    } else if (!isPathEnabled()) {
                        SdcardNotificationManager.getInstance().refresh();
                        return;
                    }
                    Logger.e("--newFile--", "onModifyLog:" + fileItem.getName());
                    notifyBarForEmptyPath(fileItem, isScreenshotOrCamera(fileItem));
                }
                SdcardNotificationManager.getInstance().refresh();
            }
        });
    }

    /**
     * Each block runs only while its counter is below 1 and then increments it. The splash reports
     * are posted to the main thread 2000 ms later, and their counter is raised before they run.
     */
    public void checkAndReport() {
        if (keepAliveCounter.getCount() < 1) {
            reportKeepAlive();
            reportGoogleChannel();
            reportDeviceInfo();
            keepAliveCounter.increment();
        }
        if (newFileFloatOpened.getCount() < 1) {
            reportOpenStatus();
            newFileFloatOpened.increment();
        }
        if (splashAdOpened.getCount() < 1) {
            splashAdOpened.increment();
            StringUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    reportSplashAd();
                    reportSplashChannel();
                }
            }, 2000);
        }
        if (dailyReport.getCount() < 1) {
            // Booleans are sent as 1 or 0; a JSONException skips only that one event.
            int ss = UserSettings.getInstance().isSuEnabled() ? 1 : 0;
            try {
                JSONObject json = new JSONObject();
                json.put("su", ss);
                StatisticsManager.getInstance().logEvent("esuen", json);
            } catch (JSONException exStatistic) {
                exStatistic.printStackTrace();
            }
            int prStatus = PurchaseManager.getInstance().isPremium() ? 1 : 0;
            try {
                JSONObject json = new JSONObject();
                json.put("premium", prStatus);
                StatisticsManager.getInstance().logEvent("prstre", json);
            } catch (JSONException exStatistic) {
                exStatistic.printStackTrace();
            }
            dailyReport.increment();
        }
    }

    private void reportKeepAlive() {
        StatisticsManager.getInstance().sendEvent("act6", "keepalive_daily");
    }

    private void reportGoogleChannel() {
        if (AppInstallChecker.isInstalled("com.android.vending")) { // google play
            // Logged only when that package is installed, oem equals "Market" and channel is
            // empty.
            if (AppInfo.oem.equals("Market") && AppInfo.channel.equals("")) { // online
                StatisticsManager.getInstance().logEvent("google_online_channel", "online");
            }
        }
    }

    private void showFloat(final ScannedFile fileItem, boolean isScreenshotOrCamera) {
        // Type 0 marks a created file and type 1 a modified file, on both the float path and the
        // sorter path.
        showFloatWindow(fileItem, 0, isScreenshotOrCamera);
    }

    private void notifyBar(final ScannedFile fileItem, boolean isScreenshotOrCamera) {
        showFloatWindow(fileItem, 1, isScreenshotOrCamera);
    }

    private void showFloatForEmptyPath(final ScannedFile fileItem, boolean isScreenshotOrCamera) {
        sendToSorter(fileItem, 0, isScreenshotOrCamera);
    }

    private void notifyBarForEmptyPath(final ScannedFile fileItem, boolean isScreenshotOrCamera) {
        sendToSorter(fileItem, 1, isScreenshotOrCamera);
    }

    /**
     * Shows the new file in the floating window, unless the float is off or the
     * delay hours since the last open time have not passed yet.
     */
    private void showFloatWindow(final ScannedFile fileItem, final int type, final boolean isSC) {
        long lastOpenTime = AdUnlockStore.getInstance().getLastOpenTime();
        long nowTime = System.currentTimeMillis();
        boolean valid = fileItem != null && !TextUtils.isEmpty(fileItem.getPath());
        // Example: with delayHours 24 the threshold is 24*60*60*1000 = 86,400,000 ms, so the float
        // shows only after more than one day since the last open; with 0, any positive gap passes.
        if (!valid || !enabled || !floatingEnabled
                || (nowTime - lastOpenTime) <= (delayHours * 60 * 60 * 1000)) {
            return;
        }
        // The window is shown from the main thread through the main handler.
        StringUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                FloatWindowManager.getInstance().showNewFile(fileItem, type, isSC);
            }
        });
    }

    /**
     * Hands the new file to the notification bar notifier.
     */
    private void sendToSorter(final ScannedFile fileItem, int type, boolean isSC) {
        boolean valid = fileItem != null && !TextUtils.isEmpty(fileItem.getPath());
        // This path is gated by notificationBarEnabled instead of floatingEnabled and has no delay
        // check.
        if (!valid || !enabled || !notificationBarEnabled) {
            return;
        }
        NewFileNotifier.getInstance().submitNewFile(fileItem, isSC);
    }

    /**
     * 是否为截图和相机拍照
     */
    public static boolean isScreenshotOrCamera(final ScannedFile fileItem) {
        // True only for type 1 files whose source contains "DCIM" or "Screenshots"
        // (case-sensitive); a null source gives false.
        for (String s : new String[]{"DCIM", "Screenshots"}) {
            String p = fileItem.getSource();
            if (p != null && p.contains(s) && fileItem.getType() == 1) {
                return true;
            }
        }
        return false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * True when the app may post notifications, so new files can go to the notification bar.
     */
    public boolean isNotificationBarSupported() {
        return android.support.v4.app.NotificationManagerCompat.from(FileExplorerApplication.getInstance()).areNotificationsEnabled();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setFloatingEnabled(boolean floatingEnabled) {
        // The public setter always also shows or hides the floating window.
        setFloatingEnabledAndNotify(floatingEnabled, true);
    }

    public void setNotificationBarEnabled(boolean notificationBarEnabled) {
        this.notificationBarEnabled = notificationBarEnabled;
    }

    /**
     * Forwards the value to NewFileNotifier.setFirstPercent; the type tables do not change.
     */
    public void addFileType(int index) {
        NewFileNotifier.getInstance().setFirstPercent(index);
    }

    public void removeFileType(int index) {
        NewFileNotifier.getInstance().setSecondPercent(index);
    }

    public void addFileRule(String style) {
        NewFileNotifier.getInstance().setStyle(style);
    }

    public void setFloatingEnabledAndNotify(final boolean enabled, final boolean notify) {
        floatingEnabled = enabled;
        if (notify) {
            StringUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // The window stays hidden while the manager is disabled, even if the float was
                    // just enabled.
                    if (enabled && NewFileNotifyManager.this.enabled) {
                        FloatWindowManager.getInstance().show();
                    } else {
                        FloatWindowManager.getInstance().hide();
                    }
                }
            });
        }
    }

    public boolean isPathEnabled() {
        return pathEnabled;
    }

    public void setPathEnabled(boolean pathEnabled) {
        this.pathEnabled = pathEnabled;
    }

    public boolean isEmptyPathEnabled() {
        return emptyPathEnabled;
    }

    public void setEmptyPathEnabled(boolean emptyPathEnabled) {
        this.emptyPathEnabled = emptyPathEnabled;
    }

    public boolean isNotifyTypeOn(int type) {
        return notifyTypes.get(type);
    }

    public boolean isBarTypeOn(int type) {
        return barTypes.get(type);
    }

    public void setDelayHours(int hours) {
        this.delayHours = hours;
    }

    public void loadNotifyTypes() {
        String[] values = null;
        try {
            // Keys map to types by position: type 1 takes values[0], 2 takes values[2], 3 takes
            // values[1], 4 takes values[4], 5 takes values[5] and 6 takes values[3]. With the
            // fallback array, a stored set {"apk"} turns on only type 6.
            values = FileExplorerApplication.getInstance().getResources().getStringArray(com.filemanager.explorer.exmanager.exfile.R.array.new_file_type_keys);
        } catch (Exception e) {
            e.printStackTrace();
            // Fallback keys used when the resource lookup throws.
            values = new String[]{"img", "vid", "mus", "apk", "doc", "zip"};
        }
        Set<String> notifyTypes = AdUnlockStore.getInstance().getStringSet("new_file_notify_setting");
        // A set that was never written turns all six types on, while a stored empty set turns them
        // all off.
        if (notifyTypes == null) {
            //default load, all of them are true
            this.notifyTypes.put(1, true);
            this.notifyTypes.put(2, true);
            this.notifyTypes.put(3, true);
            this.notifyTypes.put(4, true);
            this.notifyTypes.put(5, true);
            this.notifyTypes.put(6, true);
        } else {
            //turn on if type is in Set
            this.notifyTypes.put(1, notifyTypes.contains(values[0]));
            this.notifyTypes.put(2, notifyTypes.contains(values[2]));
            this.notifyTypes.put(3, notifyTypes.contains(values[1]));
            this.notifyTypes.put(4, notifyTypes.contains(values[4]));
            this.notifyTypes.put(5, notifyTypes.contains(values[5]));
            this.notifyTypes.put(6, notifyTypes.contains(values[3]));
        }

        Logger.e("NewFileNotify", "image: " + this.notifyTypes.get(1)
                + ", audio: " + this.notifyTypes.get(2)
                + ", video: " + this.notifyTypes.get(3)
                + ", text: " + this.notifyTypes.get(4)
                + ", zip: " + this.notifyTypes.get(5)
                + ", apk: " + this.notifyTypes.get(6));
    }

    public void loadBarTypes() {
        String[] values = null;
        try {
            values = FileExplorerApplication.getInstance().getResources().getStringArray(com.filemanager.explorer.exmanager.exfile.R.array.new_file_type_keys);
        } catch (Exception e) {
            e.printStackTrace();
            values = new String[]{"img", "vid", "mus", "apk", "doc", "zip"};
        }
        Set<String> barTypes = AdUnlockStore.getInstance().getStringSet("new_file_notificationbar_setting");
        // Same defaults and position mapping as loadNotifyTypes; with the fallback array, {"img"}
        // turns on only type 1.
        if (barTypes == null) {
            //default load, all of them are true
            this.barTypes.put(1, true);
            this.barTypes.put(2, true);
            this.barTypes.put(3, true);
            this.barTypes.put(4, true);
            this.barTypes.put(5, true);
            this.barTypes.put(6, true);
        } else {
            //turn on if type is in Set
            this.barTypes.put(1, barTypes.contains(values[0]));
            this.barTypes.put(2, barTypes.contains(values[2]));
            this.barTypes.put(3, barTypes.contains(values[1]));
            this.barTypes.put(4, barTypes.contains(values[4]));
            this.barTypes.put(5, barTypes.contains(values[5]));
            this.barTypes.put(6, barTypes.contains(values[3]));
        }

        Logger.e("NewFileNotify", "image: " + this.barTypes.get(1)
                + ", audio: " + this.barTypes.get(2)
                + ", video: " + this.barTypes.get(3)
                + ", text: " + this.barTypes.get(4)
                + ", zip: " + this.barTypes.get(5)
                + ", apk: " + this.barTypes.get(6));
    }

    public boolean isReminderDue() {
        // Fourteen days: 86,400,000 ms per day times 14L gives 1,209,600,000 ms, with the last
        // factor computed as a long.
        return ProtectTimeUtils.hasElapsed(24 * 60 * 60 * 1000 * 14L);
    }

    /**
     * Writes the store, marks the choice as user-made and clears the delay; with true it then goes
     * through turnOnFloat, which repeats these steps and calls notifyCallback.
     */
    public void enableFloat(boolean isReset) {
        AdUnlockStore.getInstance().setFloatEnabled(isReset);
        AdUnlockStore.getInstance().markSetByUser();
        this.setDelayHours(0);
        this.setFloatingEnabled(isReset);
        if (isReset) {
            turnOnFloat();
        }
    }

    public void enableNotificationBar(boolean isReset) {
        AdUnlockStore.getInstance().setNotificationBarEnabled(isReset);
        AdUnlockStore.getInstance().markSetByUser();
        // Also resets the guide time in the store; the callback fires only when enabling.
        AdUnlockStore.getInstance().resetGuideTime();
        this.setNotificationBarEnabled(isReset);
        if (isReset) {
            notifyCallback();
        }
    }

    /**
     * Refuses in this order: restricted mode without the user's allowance, manager disabled, float
     * already on in the store, then a stored user choice. After turnOnFloat or enableFloat marks
     * the choice, this returns false for as long as that mark stays stored.
     */
    public boolean canNotify() {
        if (FileExplorerApplication.getInstance().restrictedMode
                && !UserSettings.getInstance().isNewFileNotifyAllowed()) {
            return false;
        }
        if (!getInstance().isEnabled()) {
            return false;
        }
        if (AdUnlockStore.getInstance().isFloatEnabled()) {
            return false;
        }
        if (AdUnlockStore.getInstance().isSetByUser()) {
            return false;
        }
        return true;
    }

    public void turnOnFloat() {
        AdUnlockStore.getInstance().markSetByUser();
        AdUnlockStore.getInstance().setFloatEnabled(true);
        getInstance().setDelayHours(0);
        getInstance().setFloatingEnabled(true);
        notifyCallback();
    }

    /**
     * Synchronized so the callback is read and called under the instance lock.
     */
    public synchronized void notifyCallback() {
        if (callback != null) {
            callback.onChanged();
        }
    }

    private void reportOpenStatus() {
        boolean nearByOpen = AdUnlockStore.getInstance().isFloatEnabled();
        boolean notificationOpen = AdUnlockStore.getInstance().isNotificationBarEnabled();
        boolean opOpen = AdUnlockStore.getInstance().isSetByUser();
        String type;
        String eventValue;
        String openType = null;
        // Example: with the float off, the bar on and a user mark, the event is
        // newfile_float_opened with eventValue "setting" and openType "0". With both off,
        // newfile_float_not_opened is sent with "setting", "fail" or "success" and no openType.
        if (!nearByOpen && !notificationOpen) {
            type = "newfile_float_not_opened";
            if (opOpen) {
                eventValue = "setting";
            } else if (!AdUnlockStore.getInstance().getBoolean("key_new_file_notify_cms_get_success", false)) {
                eventValue = "fail";
            } else {
                eventValue = "success";
            }
        } else {
            type = "newfile_float_opened";
            if (opOpen) {
                eventValue = "setting";
            } else {
                eventValue = "cms";
            }
            if (nearByOpen && notificationOpen) {
                openType = "2";
            } else if (nearByOpen) {
                openType = "1";
            } else {
                openType = "0";
            }
        }

        JSONObject json = new JSONObject();
        try {
            json.put("eventValue", eventValue);
            if (!TextUtils.isEmpty(openType)) {
                json.put("openType", openType);
            }
            StatisticsManager.getInstance().logEvent(type, json);
        } catch (JSONException exStatistic) {
            exStatistic.printStackTrace();
        }
    }

    private void reportSplashAd() {
        // Reported only when the stored splash result is 1.
        if (AdUnlockStore.getInstance().getSplashAdResult() == 1) {
            try {
                JSONObject json = new JSONObject();
                json.put("eventValue", "splash_ad_open");
                StatisticsManager.getInstance().logEvent("splash_ad_open", json);
            } catch (JSONException exStatistic) {
                exStatistic.printStackTrace();
            }
        }
    }

    private void reportSplashChannel() {
        int splashAdResult = AdUnlockStore.getInstance().getSplashAdResult();
        String splashAdChannel = AdUnlockStore.getInstance().getString("splash_ad_channel", "");
        // Needs result 1 and a non-empty stored channel; any channel other than the two named ones
        // logs nothing.
        if (splashAdResult == 1 && !TextUtils.isEmpty(splashAdChannel)) {
            if ("ogury".equals(splashAdChannel)) {
                StatisticsManager.getInstance().logEvent("splash_ad_open_og");
            } else if ("duad".equals(splashAdChannel)) {
                StatisticsManager.getInstance().logEvent("splash_ad_open_du");
            }
        }
    }

    private void reportDeviceInfo() {
        // The device checks run in a background task, and any exception drops the whole event.
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    FileExplorerApplication context = FileExplorerApplication.getInstance();
                    double size = DeviceUtils.getScreenInches(context);
                    boolean isTablet = DeviceUtils.isTablet(size);
                    boolean isRealTv = StringUtils.isOnRealAndroidTv();
                    boolean isTV = StringUtils.isOnTv();
                    boolean hasGP = AppInstallChecker.isInstalled("com.android.vending");
                    boolean hasFB = AppInstallChecker.isInstalled("com.facebook.katana");
                    boolean isScreenLive = StringUtils.isMonitor(context);
                    JSONObject json = new JSONObject();
                    json.put("isTablet", isTablet ? 1 : 0);
                    json.put("inches", size);
                    json.put("isOnRealAndroidTv", isRealTv);
                    json.put("isOnTv", isTV);
                    json.put("hasGooglePlay", hasGP);
                    json.put("hasFaceBook", hasFB);
                    json.put("isMonitor", isScreenLive);
                    StatisticsManager.getInstance().sendEvent("device_screen_info", json);
                } catch (Exception exStatistic) {
                    exStatistic.printStackTrace();
                }
            }
        });
    }

    public interface Callback {
        void onChanged();
    }
}
