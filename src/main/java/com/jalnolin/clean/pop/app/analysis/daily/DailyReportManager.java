/*
 * Singleton that ties the new-file daily report together. It starts and releases the
 * NewFileAnalyzer that computes the report, and it launches the report screen or the analysis
 * scene with the right intent. It also keeps the on/off switch in AdUnlockStore and logs each
 * change through logStatus. Screens that show results should pair addReportListener with
 * removeReportListener so the shared analyzer is released. getReportTime reads the scheduler's
 * scene config on each call, so its answer follows that config.
 */
package com.jalnolin.clean.pop.app.analysis.daily;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Pair;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.CounterPref;

import controlfile.NewFileAnalyzer;
import controlfile.SceneController;
import controlfile.SceneSchedulerManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class DailyReportManager {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile DailyReportManager instance;
    // the start of the daily scene's built-in window (NotificationGuideConfigProvider, n_new_file_daily),
    // named while the scheduler holds no daily scene
    private static final int REPORT_HOUR = 18;
    /**
     * One analyzer shared by every caller; analyze and release both act on this same object.
     */
    private NewFileAnalyzer reportLoader;
    /**
     * Only set by setSourceTag and read back by getSourceTag; null until the first set.
     */
    private String sourceTag;
    /**
     * Persistent counter that lets setCmsEnabled log its status event at most once.
     */
    private CounterPref cmsStatus;

    private DailyReportManager() {
        reportLoader = new NewFileAnalyzer();
        cmsStatus = new CounterPref("daily_cms_status");
    }

    public static DailyReportManager getInstance() {
        if (instance == null) {
            synchronized (DailyReportManager.class) {
                if (instance == null) {
                    instance = new DailyReportManager();
                }
            }
        }
        return instance;
    }

    public void openReport(Context context) {
        Intent intent;
        // From the application context the main activity is started in a new task, with an action
        // asking it to show the report. From any other context the report activity is started
        // directly.
        if (context instanceof FileExplorerApplication) {
            intent = new Intent(context, FileExplorerActivity.class);
            intent.setAction("show_disk_daily_report");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        } else {
            intent = new Intent(context, NewFileDailyActivity.class);
        }
        context.startActivity(intent);
    }

    public void openReportNewTask(Context context) {
        Intent intent = new Intent(context, NewFileDailyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Each call starts an analysis whose progress and result arrive on callback;
     * NewFileDailyActivity uses onStart to show a spinner and onResult to bind the data.
     */
    public void addReportListener(NewFileAnalyzer.ResultCallback callback) {
        reportLoader.analyze(callback);
    }

    public void removeReportListener() {
        reportLoader.release();
    }

    /**
     * Finishes the calling activity right after starting the main one, so going back does not
     * return to the report.
     */
    public void openAnalysisScene(Activity from) {
        Intent intent = new Intent(from, FileExplorerActivity.class);
        intent.setAction("com.jalnolin.clean.pop.app.analysis.AnalysisSceneDialog");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        from.startActivity(intent);
        from.finish();
    }

    /**
     * User-facing switch: stores the flag and marks the setting as touched, so isSettingClicked
     * turns true. Then it logs "setting_open" or "setting_close".
     */
    public void setReportEnabled(boolean enabled) {
        AdUnlockStore.getInstance().putBoolean("key_newfile_daily_report_enabled", enabled);
        AdUnlockStore.getInstance().putBoolean("key_newfile_daily_report_setting_clicked", true);
        if (enabled) {
            logStatus("setting_open");
        } else {
            logStatus("setting_close");
        }
    }

    /**
     * Remote-config path: the flag is written on every call, but only the first call ever logs
     * "cms_open" or "cms_close". After the increment getCount is at least 1, so later calls skip
     * the log.
     */
    public void setCmsEnabled(boolean enabled) {
        AdUnlockStore.getInstance().putBoolean("key_newfile_daily_report_enabled", enabled);
        if (cmsStatus.getCount() < 1) {
            cmsStatus.increment();
            if (enabled) {
                logStatus("cms_open");
            } else  {
                logStatus("cms_close");
            }
        }
    }

    public boolean isReportEnabled() {
        return AdUnlockStore.getInstance().getBoolean("key_newfile_daily_report_enabled", false);
    }

    /**
     * The time of day the daily report is offered, in the device's time format: the start of the
     * first window the daily scene (55) on its scheduler (7) runs in, as SceneController.checkTimeSlot
     * takes it (the scene's own or its config's common window, else the schedule's).
     */
    public String getReportTime() {
        // Defaults to 18:00 today when there is no scene or no window.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, REPORT_HOUR);
        c.set(Calendar.MINUTE, 0);
        SceneController scene = SceneSchedulerManager.getInstance().getScene(7).findScene(55);
        if (scene != null) {
            // Each window is a pair of minutes from midnight, and first is its start.
            List<Pair<Integer, Integer>> windows = scene.getCmsConfig().commonConfig.timeRangesMinutes;
            if (windows == null || windows.isEmpty()) {
                windows = SceneSchedulerManager.getInstance().getSchedule().window.timeRangesMinutes;
            }
            if (windows != null && !windows.isEmpty()) {
                // A first window starting at 1290 minutes gives hour 21 and minute 30, shown as
                // 21:30 or 9:30 PM depending on the device setting.
                c.set(Calendar.HOUR_OF_DAY, windows.get(0).first / 60);
                c.set(Calendar.MINUTE, windows.get(0).first % 60);
            }
        }
        // Formatted with the application context, so the result does not depend on who calls.
        return android.text.format.DateFormat.getTimeFormat(FileExplorerApplication.getInstance()).format(c.getTime());
    }

    public boolean isSettingClicked() {
        return AdUnlockStore.getInstance().getBoolean("key_newfile_daily_report_setting_clicked", false);
    }

    /**
     * ("push", "a") yields "(push-a)".
     */
    public void setSourceTag(String first, String second) {
        sourceTag = "(" + first + "-" + second + ")";
    }

    public String getSourceTag() {
        return sourceTag;
    }

    // Maps Calendar.DAY_OF_WEEK (Sunday = 1) to a 0-based index
    public static int getWeekdayIndex(Date date) {
        int[] DAYS = {0, 1, 2, 3, 4, 5, 6};
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Sunday gives 0 and Saturday gives 6; the clamp to 0 only applies if DAY_OF_WEEK were
        // below 1.
        int index = c.get(Calendar.DAY_OF_WEEK) - 1;
        if (index < 0) {
            index = 0;
        }
        return DAYS[index];
    }

    /**
     * Sends value as "eventValue" under a single status event. A null value is dropped, and JSON
     * or logging exceptions are printed rather than thrown.
     */
    public static void logStatus(String value) {
        if (value == null) {
            return;
        }
        try {
            JSONObject jo = new JSONObject();
            jo.put("eventValue", value);
            StatisticsManager.getInstance().logEvent("storagedailyrepory_status", jo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
