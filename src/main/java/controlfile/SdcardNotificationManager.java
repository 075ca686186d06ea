/*
 * Singleton that keeps an ongoing, high-priority notification showing storage usage for the main
 * volume and at most one removable non-USB card. refresh sends the work to a background task,
 * which measures the volumes and skips the update when neither the main percentage nor the volume
 * count changed. Otherwise it fetches a count from CountProvider and posts to the main thread,
 * where SdcardNotificationViews builds the layout and the icon is chosen from the usage
 * percentage. The updating flag, the last percent, the last item count and the logger count are
 * shared between these threads. clearNotification resets them so the next refresh redraws from
 * scratch.
 */
package controlfile;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.notification.TaskNotification;
import com.jalnolin.clean.ui.topclassify.StorageClassifier;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.impl.usb.UsbVolumeInfo;
import com.manager.fs.util.SizeFormatter;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SdcardNotificationManager {

    /**
     * Public, mutable static strings; BaseNotificationViews uses ANALYSIS_ACTION as the action of
     * the analysis button's intent.
     */
    public static String MAIN_ACTION = "com.manager.sdcard.notification.main";
    public static String ANALYSIS_ACTION = "com.manager.sdcard.notification.analysis";

    private Context context;
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object.
     */
    private static volatile SdcardNotificationManager instance;
    private TaskNotification notificationBuilder;
    private NotificationManagerCompat notificationManager;

    /**
     * Used only as the notification id for notify and cancel; the layout actually inflated comes
     * from SdcardNotificationViews.getLayoutId.
     */
    private final int layoutId = R.layout.sdcard_notification_ics;
    /**
     * addItem shows a used percentage in the range (0, 0.01] as this value instead of formatting
     * it.
     */
    private final float percentThreshold = 0.01f;

    /**
     * Set by refreshAsync and cleared either when the background task skips or after the
     * main-thread update, so refreshes never overlap.
     */
    private boolean updating = false;
    private int lastPercent = 0;
    private int lastItemCount = 0;
    private int loggerCount = 0;

    /**
     * Eleven icons, one per 10 percent step, indexed in updateNotification.
     */
    private final int[] progressLevels = new int[] {R.drawable.image_nt_sd_0, R.drawable.image_nt_sd_1,
            R.drawable.image_nt_sd_2, R.drawable.image_nt_sd_3, R.drawable.image_nt_sd_4, R.drawable.image_nt_sd_5,
            R.drawable.image_nt_sd_6, R.drawable.image_nt_sd_7, R.drawable.image_nt_sd_8, R.drawable.image_nt_sd_9,
            R.drawable.image_nt_sd_10};

    public static SdcardNotificationManager getInstance() {
        if (instance == null) {
            synchronized (SdcardNotificationManager.class) {
                if (instance == null) {
                    instance = new SdcardNotificationManager();
                }
            }
        }
        return instance;
    }

    private SdcardNotificationManager() {
        setContext(FileExplorerApplication.getAppContext());
    }

    private void setContext(Context context) {
        this.context = context;
        // The NotificationManagerCompat is created once, and only after a non-null context is
        // available.
        if (this.context != null && this.notificationManager == null) {
            this.notificationManager = NotificationManagerCompat
                    .from(this.context);
        }
    }

    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(layoutId);
        }
    }

    /**
     * Zeroing lastPercent and lastItemCount defeats the unchanged-state skip, so the next refresh
     * rebuilds the notification, using a fresh builder.
     */
    public void clearNotification() {
        cancelNotification();
        notificationBuilder = null;
        lastPercent = 0;
        lastItemCount = 0;
        loggerCount = 0;
    }

    private void showNotification(int imageId, RemoteViews views) {
        // The builder is created lazily on first show and reused, so only the icon and content
        // view change between updates.
        if (notificationBuilder == null) {
            notificationBuilder = new TaskNotification(context, false, true);
            notificationBuilder
                    .setPriority(NotificationCompat.PRIORITY_HIGH);
            notificationBuilder.setOngoing(true);
            notificationBuilder.setAutoCancel(false);
            // This default icon is replaced at once by the imageId set just below.
            notificationBuilder.setSmallIcon(R.drawable.image_nt_sd_0);
        }
        notificationBuilder.setSmallIcon(imageId);
        notificationBuilder.setCustomContentView(views);
        Notification notification = notificationBuilder.build();
        // The "show" statistic is recorded only when a notification was actually posted.
        if (notificationManager != null) {
            notificationManager.notify(layoutId, notification);
            StatisticsManager.getInstance().record("", "show");
        }
    }

    private void addItem(List<SdcardVolumeInfo> items, String path,
            boolean primary) {
        SdcardVolumeInfo svi = new SdcardVolumeInfo();
        svi.primary = primary;
        svi.path = path;

        String name = AppFlags.getVolumeLabel(path);

        // When the volume has no label and the path is a USB root with known USB info, the USB
        // volume's own name is used.
        if (TextUtils.isEmpty(name) && PathUtils.isUsbRoot(path)
                && UsbVolumeInfo.findByPath(path) != null) {
            name = UsbVolumeInfo.findByPath(path).getName();
        }
        svi.name = name;

        long[] stat = SizeFormatter.getStatFs(path);
        // stat[0] and stat[1] act as total and free block counts and stat[2] as the block size, so
        // used = (total − free) × size and total = total × size.
        long usedBytes = (stat[0] - stat[1]) * stat[2];
        long totalBytes = stat[0] * stat[2];

        svi.usedBytes = usedBytes;
        svi.totalBytes = totalBytes;
        svi.usedText = SizeFormatter.format(usedBytes);
        svi.totalText = SizeFormatter.format(totalBytes);
        int usedMb;
        int totalMb;

        // The "Mb" fields actually hold bytes / 1024, so values stay within int range for the
        // progress bars: 32 GiB becomes 33554432. A negative total leaves both values as raw bytes
        // cast to int.
        if (totalBytes >= 0) {
            usedMb = (int) (usedBytes / 1024L);
            totalMb = (int) (totalBytes / 1024L);
        } else {
            usedMb = (int) usedBytes;
            totalMb = (int) totalBytes;
        }

        svi.usedMb = usedMb;
        svi.totalMb = totalMb;

        float percent = 0;
        // No used space gives 0 without dividing. If used is positive but total is 0, the result
        // is infinity, which the clamp below turns into 100.
        if (svi.usedMb <= 0) {
            percent = 0;
        } else {
            percent = svi.usedMb * 1f / svi.totalMb * 100;
        }

        if (percent < 0f) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }

        svi.percent = Math.round(percent);

        DecimalFormat df = new DecimalFormat("#.##%");
        StringBuffer sb = new StringBuffer();

        // Examples: 0.005 becomes "0.01"; 45.6 becomes "46" with no percent sign; 3.456 is
        // formatted by "#.##%" as "3.46%".
        if (percent > 0 && percent <= percentThreshold) {
            sb.append(percentThreshold);
        } else {
            sb.append(percent > 10 ? Math.round(percent) : df.format(percent / 100));
        }

        svi.percentText = sb.toString();

        items.add(svi);
    }

    private List<SdcardVolumeInfo> loadItems() {
        List<SdcardVolumeInfo> newItems = new ArrayList<SdcardVolumeInfo>();
        List<String> paths = new ArrayList<String>();

        // The main path is added first and marked primary; refreshAsync relies on it being at
        // index 0.
        String defaultPath = AppSettings.getMainPath();
        paths.add(defaultPath);
        addItem(newItems, defaultPath, true);
        List<String> sdPaths = PathUtils.getStoragePaths();

        for (String path : sdPaths) {
            // Only one extra volume is accepted: once two paths are held, later storage paths are
            // ignored, as are USB, non-removable and duplicate paths.
            if (paths.size() < 2 && PathUtils.isRemovablePath(path)
                    && !paths.contains(path) && !PathUtils.isUsbPath(path)) {
                paths.add(path);
                addItem(newItems, path, false);
            }
        }

        return newItems;
    }

    public void refresh() {
        refreshAsync();
    }

    /**
     * Only the check and set of updating are under the lock; the slow work runs on the background
     * task started below.
     */
    private synchronized void refreshAsync() {
        if (updating) {
            return;
        }

        updating = true;
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {

                final List<SdcardVolumeInfo> items = loadItems();
                SdcardVolumeInfo sdcard = items.get(0);
                // Percents are ints, so a difference under 1 means they are equal. The skip also
                // needs a previous non-zero percent and the same volume count, so a volume at 0%
                // is redrawn on every refresh.
                if (lastPercent != 0
                        && Math.abs(sdcard.percent - lastPercent) < 1
                        && lastItemCount != 0
                        && lastItemCount == items.size()) {
                    updating = false;
                    return;
                }

                lastPercent = sdcard.percent;

                // The size of category 1 is passed under key 20165, and the count returned for
                // that key becomes the logger badge.
                long categorySize = StorageClassifier
                        .getCategorySize(1);
                Map<Integer, Long> categories = new HashMap<Integer, Long>();
                categories.put(20165, categorySize);
                Map<Integer, Integer> counts = CountProvider.getInstance()
                        .fetchCounts(
                                categories,
                                UserSettings.getInstance().getDeviceId());
                // A local that shadows the field; it stays 0 when the map has no entry for the
                // key.
                int loggerCount = 0;

                if (counts.get(20165) != null) {
                    loggerCount = counts.get(20165);
                }

                SdcardNotificationManager.this.loggerCount = loggerCount;

                // Copies the percent into a final local for use by the main-thread runnable.
                final int percent = lastPercent;
                lastItemCount = items.size();
                // The views are built and posted on the main thread. updating is cleared only
                // after that, so a refresh arriving meanwhile is dropped.
                StringUtils.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        updateNotification(items, percent);
                        updating = false;
                    }
                });
            }
        });
    }

    private void updateNotification(List<SdcardVolumeInfo> items, int percent) {

        if (items == null || items.isEmpty()) {
            return;
        }

        // Reads the application context again so the notification manager exists even if it was
        // null at construction.
        setContext(FileExplorerApplication.getAppContext());

        SdcardNotificationViews views = new SdcardNotificationViews(context,
                items);
        // Uses the count that the background task stored before posting this update.
        views.updateLoggerCount(loggerCount);

        // find image
        if (percent < 0) {
            percent = 0;
        } else if (percent > 100) {
            percent = 100;
        }

        // Maps 0–100 onto indices 0–10 by integer division: 55 → 55 × 10 / 100 = 5, 9 → 0, and 100
        // → 10.
        int imageId = progressLevels[percent * (progressLevels.length - 1) / 100];
        showNotification(imageId, views.views);
    }

    public void onShow() {
        refresh();
        StatisticsManager.getInstance().record("", "");
    }

    public void onSettingsChanged() {
        // A settings change removes the notification and resets state; it is not redrawn here.
        clearNotification();
        StatisticsManager.getInstance().record("", "set");
    }

    public void onRefresh() {
        refresh();
        StatisticsManager.getInstance().record("", "");
    }

    public void onDismiss() {
        clearNotification();
    }

    public void refreshIfNeeded() {
        if (isEnabled()) {
            refresh();
        }
    }

    public boolean isEnabled() {
        // Enabled state comes entirely from ResidentToolbarSettings.
        return ResidentToolbarSettings.isEnabled();
    }

    /**
     * Static, so it can be called from whatever activity receives the intent; null intents and
     * intents without the extra are ignored.
     */
    public static void handleClick(Intent intent) {

        if (intent == null) {
            return;
        }

        String fromCategory = intent
                .getStringExtra("category_from");

        if (TextUtils.isEmpty(fromCategory)) {
            return;
        }

        if (fromCategory.equals("sd_notification")) {
            StatisticsManager.getInstance().record("", "click");
        }
    }
}
