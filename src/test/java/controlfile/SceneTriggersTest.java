/*
 * Checks which broadcasts and app events start which schedulers, and in what order. A recorder
 * controller on each of types 1, 3, 4, 5, 6 and 7 of the SceneSchedulerManager singleton notes its
 * type when shown. Each test fires events through the Robolectric application or the loopers and
 * compares the list of shown types.
 */
package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jalnolin.clean.TestScreens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The scene triggers the application registers at its start (SceneSchedulerManager.initScenes from
 * FileExplorerApplication.onCreate): power connected, low battery, the 10-minute time tick and the
 * screen unlock each start a round of their own scheduler; coming into the app starts 1 and 4.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneTriggersTest {

    /**
     * Action id given to every recorder; tearDown sets each type back to it.
     */
    private static final int ACTION = 900;
    private Application app;
    private final List<String> shown = new ArrayList<>();

    /**
     * A show appends the scene type, plus the battery extra when the scene got one. For example,
     * the low-battery broadcast gives "5 battery 12". Each recorder then calls dismiss(true).
     */
    private SceneController recorder() {
        return new SceneController(ACTION, 5) {
            @Override
            public void show(boolean fromUser) {
                shown.add(sceneType + (extras.containsKey("battery") ? " battery " + extras.get("battery") : ""));
                dismiss(true);
            }
        };
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // SceneSchedulerManager is made once per process: give it the screen monitor of this test's app.
        Field limiter = SceneSchedulerManager.class.getDeclaredField("limiter");
        limiter.setAccessible(true);
        limiter.set(SceneSchedulerManager.getInstance(), new ScreenStateMonitor());
        // The singleton lives across tests, so each setUp adds a fresh recorder to every
        // scheduler.
        for (int type : new int[]{1, 3, 4, 5, 6, 7}) {
            SceneSchedulerManager.getInstance().addAction(type, recorder());
        }
    }

    @After
    public void tearDown() {
        for (int type : new int[]{1, 3, 4, 5, 6, 7}) {
            SceneSchedulerManager.getInstance().updateAction(type, ACTION);
        }
    }

    @Test
    public void systemEventsAndTheTimeTickStartTheirSchedulers() {
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        // With scale 100, level 12 reaches the type-5 scene as battery 12.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_LOW).putExtra("level", 12).putExtra("scale", 100));
        ShadowLooper.idleMainLooper();
        // Power connected (type 6) shows before low battery (type 5), in the order the broadcasts
        // were sent.
        assertEquals("[6, 5 battery 12]", shown.toString());

        // The time tick runs on its own looper thread. Idling that looper for 5 seconds of clock
        // runs the tick that starts scheduler 7.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if ("timeTickThread".equals(looper.getThread().getName())) {
                shadowOf(looper).idleFor(Duration.ofSeconds(5));
            }
        }
        assertTrue(shown.contains("7"));
    }

    @Test
    public void openingTheAppStartsTheInAppSchedulers() {
        TestScreens.openMainScreen();
        ShadowLooper.idleMainLooper();
        // Opening the main screen runs scheduler 4 before scheduler 1.
        assertEquals("[4, 1]", shown.toString());
    }

    @Test
    public void scenesWaitWhileTheScreenIsLockedAndRunOnUnlock() {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        // While the screen is off the manager refuses to show, and no recorder is called.
        assertFalse(SceneSchedulerManager.getInstance().canShow());

        // Unlocking allows shows again and runs only scheduler 3.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ShadowLooper.idleMainLooper();
        assertTrue(SceneSchedulerManager.getInstance().canShow());
        assertEquals("[3]", shown.toString());
    }
}
