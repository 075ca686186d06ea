/*
 * Drives the daily new-file report from offer to analysis under Robolectric. Files are back-dated
 * with FileWatcherTest.newFile, and a local ConfigServer feeds the notification-guide module. The
 * test then advances the looper of the thread named timeTickThread until an activity start is
 * recorded. That intent goes to FileExplorerActivity, which must forward it to
 * NewFileDailyActivity, whose list groups files by folder. The second test skips the screens: it
 * registers a report listener and checks which file sizes the total counts.
 */
package com.jalnolin.clean.pop.app.analysis.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.PopPreferenceActivity;
import com.jalnolin.clean.pop.app.analysis.daily.view.DailyListView;
import com.jalnolin.clean.pop.app.messagebox.ModuleManager;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import configserver.ConfigServer;
import controlfile.ConfigKeys;
import controlfile.NewFileAnalyzer;
import controlfile.StorageUsage;

import controlfile.FileWatcherTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import java.util.Calendar;

/**
 * The daily report, offered by itself at its time, lists yesterday's new files by folder, biggest
 * first, with their share of the storage.
 */
@RunWith(RobolectricTestRunner.class)
public class NewFileDailyActivityTest {

    /**
     * Passes the time since noon yesterday as a millisecond offset back from now, so the new file
     * is dated to yesterday midday.
     */
    private static void yesterdayFile(String dir, String name, int size) throws Exception {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -1);
        // Hour 12 keeps the date well inside yesterday, so a run near midnight cannot push it into
        // today or two days back.
        c.set(Calendar.HOUR_OF_DAY, 12);
        FileWatcherTest.newFile(dir, name, size, System.currentTimeMillis() - c.getTimeInMillis());
    }

    /**
     * With the setting on, the ten-minute tick offers the report in the window the config server
     * gives the daily scene (n_new_file_daily); its "Find now" opens the analysis.
     */
    @Test
    public void reportOfferedInItsWindow_listsYesterdaysNewFilesByFolder_andFindNowAnalyzes() throws Exception {
        // Music gets two files totalling 6000 bytes against Download's 1000, so Music must be the
        // first row.
        yesterdayFile("Download", "a.pdf", 1000);
        yesterdayFile("Music", "b.mp3", 3000);
        yesterdayFile("Music", "c.mp3", 3000);
        Application app = RuntimeEnvironment.getApplication();
        // Turns the report setting on before any offer is awaited.
        DailyReportManager.getInstance().setReportEnabled(true);
        // The only scene served is n_new_file_daily, and the common window runs 00:00 to 23:59, so
        // the outcome does not depend on the hour the test runs.
        ConfigServer server = ConfigServer.serving(ConfigKeys.NOTIFICATION_GUIDE_CONFIG, "{\"name\":\"guide_use_notification\",\"enable\":true,"
                + "\"datas\":{\"common\":{\"mode\":1,\"newUserStandard\":14,\"newUserGuard\":0,\"showTimesPerDay\":-1,\"timeInterval\":48,"
                + "\"scene_times_scope\":[{\"sTime\":\"00:00\",\"eTime\":\"23:59\"}]},"
                + "\"scenes\":{\"n_new_file_daily\":{\"mode\":1,\"priority\":6,\"scene_time_interval\":0,\"timeInterval\":24,\"newUserGuard\":0,"
                + "\"newUser\":{\"mode\":1,\"style\":\"01\",\"showTimes\":-1,\"settingEnable\":0},"
                + "\"oldUser\":{\"mode\":1,\"style\":\"01\",\"showTimes\":-1,\"settingEnable\":0}}}}}").useFor(app);
        Intent offered = null;
        try {
            // The module is initialised only once the server is serving. It sits inside try so the
            // server is stopped even if init or the wait throws.
            ModuleManager.getInstance().getModule(ConfigKeys.NOTIFICATION_GUIDE_CONFIG).init();
            // Polls at most 100 rounds, 50 ms apart. Each round moves the timeTickThread looper
            // ten minutes ahead, drains the main looper, then checks whether an activity start was
            // recorded.
            for (int i = 0; i < 100 && offered == null; i++) {
                Thread.sleep(50);
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    if ("timeTickThread".equals(looper.getThread().getName())) {
                        shadowOf(looper).idleFor(Duration.ofMinutes(10));
                    }
                }
                shadowOf(Looper.getMainLooper()).idle();
                offered = shadowOf(app).getNextStartedActivity();
            }
        } finally {
            // Stopped in finally so a failed wait does not leave the server running into later
            // tests.
            server.stop();
        }
        assertEquals("show_disk_daily_report", offered.getAction());
        // Settings -> Notifications names the start of that window (served for all scenes in "common").
        Activity settings = Robolectric.buildActivity(PopPreferenceActivity.class, new Intent(app, PopPreferenceActivity.class)
                .putExtra("category", "notification_preference")).setup().get();
        // The category extra opens the notification preferences, so the first fragment is that
        // screen. The summary must end with the window start 00:00 shown in 12-hour form.
        assertTrue(((PreferenceFragment) settings.getFragmentManager().getFragments().get(0))
                .findPreference("new_file_daily_report").getSummary().toString().endsWith(" at 12:00 AM"));

        // Granted before FileExplorerActivity is built from the offered intent, which must then
        // start NewFileDailyActivity.
        TestScreens.grantStorage();
        ActivityController<FileExplorerActivity> main = Robolectric.buildActivity(FileExplorerActivity.class, offered).setup();
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(NewFileDailyActivity.class.getName(), started.getComponent().getClassName());

        Activity report = Robolectric.buildActivity(NewFileDailyActivity.class, started).setup().get();
        DailyListView list = report.findViewById(R.id.daily_app_list_view);
        // The list fills later than setup: poll up to 200 rounds of 10 ms, idling the main looper
        // each time, until a row appears.
        for (int i = 0; i < 200 && list.getChildCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Two rows, one per folder (Download and Music), not one per file.
        assertEquals(2, list.getChildCount());
        TextView first = list.getChildAt(0).findViewById(R.id.daily_item_name_tv);
        assertEquals("Music", first.getText().toString());
        TextView desc = report.findViewById(R.id.daily_des_tv);
        assertTrue(desc.getText().length() > 0);

        report.findViewById(R.id.daily_find_now_tv).performClick();
        main.newIntent(shadowOf(report).getNextStartedActivity());
        assertTrue(main.get().getCurrentPath().startsWith("analysis://"));
        // the analysis scans storage on its own thread; still running between tests, it would hand the next test this storage folder
        TestScreens.waitForAnalysis();
    }

    /** The report counts yesterday's files from its first minute on, and none of today's. */
    @Test
    public void reportCountsAllOfYesterdayAndNoneOfToday() throws Exception {
        // Today is set to 00:01:00 and yesterday to the same minute one day earlier. So one file
        // is one minute into yesterday and the other one minute into today.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 1);
        today.set(Calendar.SECOND, 0);
        Calendar yesterday = (Calendar) today.clone();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        long now = System.currentTimeMillis();
        // early.pdf's 1000 bytes must be counted and today.mp3's 3000 must not, so the total must
        // be exactly 1000.
        FileWatcherTest.newFile("Download", "early.pdf", 1000, now - yesterday.getTimeInMillis());
        FileWatcherTest.newFile("Music", "today.mp3", 3000, now - today.getTimeInMillis());
        // A one-element array lets the anonymous callback hand its result back to the test thread.
        final StorageUsage[] usage = new StorageUsage[1];
        DailyReportManager.getInstance().addReportListener(new NewFileAnalyzer.ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(StorageUsage result) {
                usage[0] = result;
            }
        });
        // Polls up to 500 rounds of 10 ms, idling the main looper so the callback can run, until
        // onResult has stored a usage.
        for (int i = 0; i < 500 && usage[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1000, usage[0].totalNewSize);
    }
}
