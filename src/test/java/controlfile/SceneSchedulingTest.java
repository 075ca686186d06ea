/*
 * Tests the path from a remote scene config to a shown notification. addAnalysisScene parses a
 * config for one scene, lets SceneHandlerManager make its controller and registers it with the
 * SceneSchedulerManager singleton. The tests then run a scheduler round, query canShow, or post
 * notifications through SceneShower directly. The outcome is read from the shadow
 * NotificationManager, the stored free-space value and the strings the shared listener records.
 * setUp zeroes the stored dates and sizes and re-runs initScenes, so each test starts as a first
 * run.
 */
package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.analysis.InfoAnalysisNotification;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneNotification;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.List;

/**
 * Scenes as the remote config sets them up: a scene config parsed by its scene set, made into a
 * controller by SceneHandlerManager, added to its scheduler and run when the scheduler's trigger
 * comes; the notification it posts and the show it records.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneSchedulingTest {

    /**
     * Free space the analysis scene last recorded, in bytes, read by its show check and rewritten
     * with the current value.
     */
    private static final String FREE_KEY = "key_analysis_scene_last_free";

    private Application app;
    private NotificationManager notifications;
    private final List<String> heard = new ArrayList<>();
    /**
     * Records each callback as "kind type/action" text, so tests can check which callbacks came,
     * their order and their count by comparing strings.
     */
    private final SceneListener listener = new SceneListener() {
        @Override
        public void onShow(int type, int action) {
            heard.add("show " + type + "/" + action);
        }

        @Override
        public void onClick(int type, int action) {
            heard.add("fail " + type + "/" + action);
        }
    };

    @Before
    public void setUp() throws Exception {
        // Drops the NotificationSceneManager singleton so state from a previous test does not leak
        // into this one.
        TestScreens.dropSingletons(NotificationSceneManager.class);
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 500 free blocks of 4 KB: 2,048,000 bytes available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory().getPath(), 1000, 500, 500);
        // With no last show date and no recorded free space, every test starts as a first run.
        AdUnlockStore.getInstance().putLong("key_scene_show_last_date", Long.valueOf(0));
        AdUnlockStore.getInstance().putLong(FREE_KEY, Long.valueOf(0));
        // Triggers and schedulers are set up before the listener is added, so setup itself leaves
        // nothing in heard.
        SceneSchedulerManager.getInstance().initScenes();
        SceneSchedulerManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        SceneSchedulerManager.getInstance().removeListener(listener);
    }

    /**
     * Builds a one-scene config under the n_disk_analysis_new_file key with an all-day time scope,
     * so the hour never blocks it, and the same user section for new and old users. Only mode and
     * showTimes vary between calls. The controller is then added to the scheduler of its holder
     * type, 2 in these tests. Each call adds one more controller.
     */
    private SceneController addAnalysisScene(int mode, int showTimes) throws Exception {
        NotificationScenesLoader scenes = new NotificationScenesLoader();
        String user = "{\"mode\":1,\"style\":\"01\",\"showTimes\":" + showTimes + "}";
        scenes.parse(new JSONObject("{\"n_disk_analysis_new_file\":{\"mode\":" + mode + ",\"priority\":5,"
                + "\"scene_times_scope\":[{\"sTime\":\"00:00\",\"eTime\":\"24:00\"}],"
                + "\"newUser\":" + user + ",\"oldUser\":" + user + "}}"));
        // Keeps the last parsed config with code 51. If the loader makes none, config stays null
        // and is passed to handle as it is.
        SceneConfig config = null;
        for (SceneConfig c : scenes.getConfigs()) {
            if (c.code == 51) {
                config = c;
            }
        }
        SceneHolder holder = SceneHandlerManager.getInstance().handle(config, true);
        holder.scene.setCmsConfig(config);
        SceneSchedulerManager.getInstance().updateAction(holder.type, 51);
        SceneSchedulerManager.getInstance().addAction(holder.type, holder.scene);
        return holder.scene;
    }

    @Test
    public void fileScanRoundShowsTheAnalysisNotification() throws Exception {
        // The previous record is 4,096,000 bytes and the current free space is 2,048,000, a drop
        // of 2,048,000 bytes.
        AdUnlockStore.getInstance().putLong(FREE_KEY, Long.valueOf(4096000L));
        ShowCountScene scene = (ShowCountScene) addAnalysisScene(1, 5);
        // Read before the round, so the check below tests an increase of one and not an absolute
        // count.
        int shownBefore = SceneSettings.getUnlockShowCount(scene.getShowCountKey());

        // Finishing scene type 2 starts the round of scheduler 2, where addAnalysisScene put the
        // analysis controller.
        SceneSchedulerManager.getInstance().finishScene(2);
        // Runs the work the round posted to the main looper.
        ShadowLooper.idleMainLooper();

        assertNotNull(shadowOf(notifications).getNotification(1988));
        assertTrue(heard.contains("show 2/51"));
        assertEquals(shownBefore + 1, SceneSettings.getUnlockShowCount(scene.getShowCountKey()));
        // After the show, the stored value is the current free space, not the earlier 4,096,000.
        assertEquals(2048000L, (long) AdUnlockStore.getInstance().getLong(FREE_KEY, Long.valueOf(0)));
    }

    @Test
    public void scenesThatMayNotShowAreSkipped() throws Exception {
        // First run: only the free space is recorded.
        SceneController scene = addAnalysisScene(1, 5);
        // Nothing was recorded yet, so the first check only stores 2,048,000 and refuses to show.
        assertFalse(scene.canShow());
        assertEquals(2048000L, (long) AdUnlockStore.getInstance().getLong(FREE_KEY, Long.valueOf(0)));

        AdUnlockStore.getInstance().putLong(FREE_KEY, Long.valueOf(4096000L));
        // With a record of 4,096,000 again, mode 0 and showTimes 0 are each refused, while
        // showTimes -1 is accepted.
        assertFalse(addAnalysisScene(0, 5).canShow());
        assertFalse(addAnalysisScene(1, 0).canShow());
        assertTrue(addAnalysisScene(1, -1).canShow());
    }

    @Test
    public void notificationClickOpensTheAnalysis() {
        InfoShowSceneNotification info = new InfoAnalysisNotification();
        info.sceneType = 2;
        info.sceneActionType = 51;
        info.notificationStyle = 1;
        info.title = "Free space dropped";
        info.msg = "Analyze now";
        SceneShower.showNotification(app, info);
        assertTrue(heard.contains("show 2/51"));
        assertNotNull(shadowOf(notifications).getNotification(1988));

        // The broadcast action ends in 1988, the notification's id. Delivering it opens the
        // analysis action and removes the notification.
        app.sendBroadcast(new Intent("com.jalnolin.clean.pop.app.scene.click.intent.1988"));
        ShadowLooper.idleMainLooper();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.manager.sdcard.notification.analysis", started.getAction());
        assertNull(shadowOf(notifications).getNotification(1988));
    }

    /**
     * Style 9 is refused outright. Style 1 with no title or message is refused as well, so heard
     * holds two failures and no show.
     */
    @Test
    public void notificationThatCannotBeBuiltIsReportedAsFailed() {
        InfoShowSceneNotification info = new InfoShowSceneNotification();
        info.sceneType = 2;
        info.sceneActionType = 51;
        info.notificationStyle = 9;
        SceneShower.showNotification(app, info);
        assertTrue(heard.contains("fail 2/51"));

        info.notificationStyle = 1;
        SceneShower.showNotification(app, info);
        // Style 1 needs a title and a message.
        assertEquals(2, heard.size());
        assertEquals("fail 2/51", heard.get(1));
    }

    /**
     * Times of day become minutes since midnight: 18:00 is 18 × 60 = 1080 and 19:30 is 19 × 60 +
     * 30 = 1170.
     */
    @Test
    public void timesConfigReadsWindowsInMinutes() throws Exception {
        SceneTimesConfig config = new SceneTimesConfig();
        config.parse(new JSONObject("{\"scene_time_interval\":30,\"scene_times_per_day\":3,"
                + "\"scene_times_scope\":[{\"sTime\":\"18:00\",\"eTime\":\"19:30\"}]}"));
        assertEquals(30, config.timeInterval);
        assertEquals(3, config.timesPerDay);
        assertEquals(Integer.valueOf(1080), config.timeRangesMinutes.get(0).first);
        assertEquals(Integer.valueOf(1170), config.timeRangesMinutes.get(0).second);
    }
}
