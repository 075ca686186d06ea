/*
 * Drives the scene screens the way SceneShower starts them. SceneShower is asked to show a scene
 * on the application context, and the Intent it starts is read from the shadow application. That
 * Intent builds the matching Activity, and the test checks what the Activity displays and what it
 * starts when its button is pressed. A SceneListener is registered on SceneSchedulerManager before
 * each test and removed after it. It records show and click callbacks as strings, so tests can
 * assert on entries such as "show 2/151".
 */
package com.jalnolin.clean.pop.app.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.analysis.InfoAnalysisDialog;
import com.jalnolin.clean.pop.app.scene.show.dialog.SceneDialogActivity;
import com.jalnolin.clean.pop.app.scene.show.fullScreen.SceneFullScreenActivity;
import com.jalnolin.clean.pop.app.scene.show.fullScreen.style.SceneFullScreenStyle02;
import com.filemanager.explorer.exmanager.exfile.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import controlfile.SceneListener;
import controlfile.SceneSchedulerManager;
import controlfile.SceneShower;

/**
 * Dialog and full-screen scenes, started the way SceneShower starts them.
 */
@RunWith(RobolectricTestRunner.class)
public class SceneScreensTest {

    private Application app;
    /**
     * Each entry is the callback kind, then sceneType, a slash and sceneActionType; for example, a
     * shown analysis scene with type 2 and action 151 adds "show 2/151".
     */
    private final List<String> heard = new ArrayList<>();
    private final SceneListener listener = new SceneListener() {
        @Override
        public void onShow(int type, int action) {
            heard.add("show " + type + "/" + action);
        }

        // Calls to onClick are recorded with the prefix "fail"; the cannot-show test expects such
        // an entry for its scene.
        @Override
        public void onClick(int type, int action) {
            heard.add("fail " + type + "/" + action);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestScreens.grantStorage();
        // The listener added here is removed in tearDown, so events from one test are not recorded
        // into the list of a later one through the shared manager.
        SceneSchedulerManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        SceneSchedulerManager.getInstance().removeListener(listener);
    }

    /**
     * Builds a dialog scene with type 2, action 151 and style 1, which the first test shows; the
     * second test changes only the style, to 7, to get a dialog that finishes at once.
     */
    private InfoAnalysisDialog analysisDialog() {
        InfoAnalysisDialog info = new InfoAnalysisDialog();
        info.sceneType = 2;
        info.sceneActionType = 151;
        info.dialogStyle = 1;
        info.title = "Free space dropped by 50%";
        info.msg = "1 MB taken by new files";
        info.btn = "Analyze";
        return info;
    }

    @Test
    public void analysisDialogOpensTheAnalysis() {
        SceneShower.showDialog(app, analysisDialog());
        // showDialog does not build the screen in a test: it starts an Intent, which the shadow
        // application holds until read here.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SceneDialogActivity.class.getName(), intent.getComponent().getClassName());

        // Building with that same Intent carries the scene extras, so the Activity shows this
        // scene and reports its show event to the listener.
        ActivityController<SceneDialogActivity> controller = Robolectric.buildActivity(SceneDialogActivity.class, intent).setup();
        SceneDialogActivity activity = controller.get();
        assertTrue(heard.contains("show 2/151"));
        assertEquals("Free space dropped by 50%", ((TextView) activity.findViewById(R.id.scene_dialog_txt_title)).getText().toString());

        ((Button) activity.findViewById(R.id.scene_dialog_btn_done)).performClick();

        // The done button starts an Intent identified by the analysis action rather than by a
        // component, then finishes the dialog Activity.
        assertEquals("com.manager.sdcard.notification.analysis", shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void dialogThatCannotShowFinishesAtOnce() {
        InfoAnalysisDialog info = analysisDialog();
        info.dialogStyle = 7;
        // The Intent is built by hand under the "scene_dialog" extra, so the style 7 scene reaches
        // the Activity without going through SceneShower.
        Intent intent = new Intent(app, SceneDialogActivity.class).putExtra("scene_dialog", info);
        SceneDialogActivity activity = Robolectric.buildActivity(SceneDialogActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        assertTrue(heard.contains("fail 2/151"));

        // An Intent with no scene extra also makes the Activity finish during setup.
        SceneDialogActivity empty = Robolectric.buildActivity(SceneDialogActivity.class,
                new Intent(app, SceneDialogActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    @Test
    public void fullScreenGuideOpensTheAppAndTurnsTheFloatOn() {
        SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02 info = new SceneFullScreenStyle02.InfoShowSceneFullScreenStyle02();
        info.sceneType = 4;
        info.sceneActionType = 201;
        info.fullScreenStyle = 2;
        info.feature = "file_notify";
        info.title = "Know your new files";
        info.msg = "See new files as they arrive";
        info.btn = "Turn on";
        // The float starts off: NewFileNotifyManager stores that at its first start, but its
        // singleton outlives one test, so each test's fresh store would read the default (on).
        AdUnlockStore.getInstance().setFloatEnabled(false);
        // Because the flag was set off just above, the later assertion that the float is on can
        // only pass if the done button turned it on.
        SceneShower.showFullScreen(app, info);
        Intent intent = shadowOf(app).getNextStartedActivity();
        SceneFullScreenActivity activity = Robolectric.buildActivity(SceneFullScreenActivity.class, intent).setup().get();
        assertTrue(heard.contains("show 4/201"));
        assertEquals("Know your new files", ((TextView) activity.findViewById(R.id.scene_fs_txt_title)).getText().toString());

        activity.findViewById(R.id.scene_fs_btn_done).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        // The done button starts an Intent carrying "splash" = "show_app", the same marker the
        // splash uses when it opens the main screen.
        assertEquals("show_app", next.getStringExtra("splash"));
        assertTrue(AdUnlockStore.getInstance().isFloatEnabled());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fullScreenWithoutSceneFinishes() {
        // Without any scene extra, the full-screen Activity finishes during setup.
        SceneFullScreenActivity activity = Robolectric.buildActivity(SceneFullScreenActivity.class,
                new Intent(app, SceneFullScreenActivity.class)).setup().get();
        assertTrue(activity.isFinishing());
    }
}
