/*
 * Fills the black notification layout: the analysis, log and settings buttons, one or two volume
 * rows with size text and progress bars, and a count badge on the log button. bindData runs inside
 * the BaseNotificationViews constructor, with the list from SdcardNotificationManager, whose first
 * entry is the main volume. The manager calls updateLoggerCount afterwards on the same views.
 */
package controlfile;

import android.content.Context;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;

import java.util.List;

public class SdcardNotificationViews extends BaseNotificationViews {

    public SdcardNotificationViews(Context context, List<SdcardVolumeInfo> info) {
        super(context, info);
    }

    @Override
    public int getLayoutId() {
        // Called during superclass construction to create the RemoteViews.
        return R.layout.sdcard_notification_black;
    }

    @Override
    public void bindData(List<SdcardVolumeInfo> info) {
        // The three buttons and their labels are bound before the empty check, so they work even
        // when no volume data exists.
        views.setOnClickPendingIntent(R.id.sdcard_notification_analysis_rl,
                createAnalysisIntent(context));
        views.setOnClickPendingIntent(R.id.sdcard_notification_logger_rl,
                createLogIntent(context));
        views.setOnClickPendingIntent(R.id.sdcard_notification_setting_iv_rl,
                createSettingsIntent(context));
        views.setTextViewText(R.id.sdcard_notification_analysis_tv,
                getString(R.string.analysis_flag));
        views.setTextViewText(R.id.sdcard_notification_logger_tv,
                getString(R.string.log_recent_file));

        if (info == null || info.isEmpty()) {
            return;
        }

        // sd card 1
        SdcardVolumeInfo sdcard1 = info.get(0);
        views.setTextViewText(R.id.sdcard_notification_sdcard1_name_tv,
                sdcard1.name);
        views.setTextViewText(R.id.sdcard_notification_sdcard1_size_tv,
                sdcard1.usedText + "/" + sdcard1.totalText);
        // Progress bar maximum and progress use the KiB-based totalMb and usedMb values from
        // addItem, which fit in int.
        views.setProgressBar(R.id.sdcard_notification_sdcard1_progress,
                sdcard1.totalMb, sdcard1.usedMb, false);
        views.setOnClickPendingIntent(R.id.sdcard_notification_sdcard1_rl,
                createFileIntent(context, sdcard1.path));

        // If the settings bitmap fails to load, the error is printed and binding continues.
        try {
            views.setImageViewBitmap(R.id.sdcard_notification_setting_iv,
                    DensityUtils.loadBitmap(R.drawable.toolbar_more));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With one volume, the second row and its bar are hidden and a large bar for the first
        // volume is shown in their place.
        if (info.size() == 1) {
            views.setViewVisibility(R.id.sdcard_notification_sdcard2_rl,
                    View.GONE);
            views.setViewVisibility(R.id.sdcard_notification_sdcard2_progress,
                    View.GONE);
            views.setViewVisibility(
                    R.id.sdcard_notification_sdcard1_large_progress,
                    View.VISIBLE);
            views.setProgressBar(
                    R.id.sdcard_notification_sdcard1_large_progress,
                    sdcard1.totalMb, sdcard1.usedMb, false);
        } else {
            // sd card 2
            SdcardVolumeInfo sdcard2 = info.get(1);
            // Only index 1 is read; the manager's loadItems produces at most two entries.
            views.setTextViewText(R.id.sdcard_notification_sdcard2_name_tv,
                    sdcard2.name);
            views.setTextViewText(R.id.sdcard_notification_sdcard2_size_tv,
                    sdcard2.usedText + "/" + sdcard2.totalText);
            views.setProgressBar(R.id.sdcard_notification_sdcard2_progress,
                    sdcard2.totalMb, sdcard2.usedMb, false);
            views.setViewVisibility(R.id.sdcard_notification_sdcard2_rl,
                    View.VISIBLE);
            // With two volumes, the large single-volume bar is hidden and the second row is made
            // visible and clickable.
            views.setViewVisibility(
                    R.id.sdcard_notification_sdcard1_large_progress, View.GONE);
            views.setOnClickPendingIntent(R.id.sdcard_notification_sdcard2_rl,
                    createFileIntent(context, sdcard2.path));
        }

    }

    /**
     * A count of 0 hides the badge; for example 1500 shows "999+" and 42 shows "42".
     */
    public void updateLoggerCount(int loggerCount) {
        if (loggerCount == 0) {
            views.setViewVisibility(R.id.sdcard_notification_logger_count_tv,
                    View.GONE);
        } else {
            views.setViewVisibility(R.id.sdcard_notification_logger_count_tv,
                    View.VISIBLE);

            String s;
            if (loggerCount > 999) {
                s = "999+";
            } else {
                s = String.valueOf(loggerCount);
            }
            views.setTextViewText(R.id.sdcard_notification_logger_count_tv, s);
        }
    }

    private String getString(int resId) {
        // Resolves through the context's resources, so the text follows the current locale.
        return context.getResources().getString(resId);
    }

}
