package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The guide modules turn their built-in configs into scenes of SceneSchedulerManager.
 */
@RunWith(RobolectricTestRunner.class)
public class GuideConfigProviderTest {

    @Before
    public void setUp() {
        SceneSchedulerManager.getInstance().initScenes();
    }

    @Test
    public void builtInNotificationGuideAddsThePhotoAppScene() {
        SceneSchedulerManager.getInstance().updateAction(2, 54);
        new NotificationGuideConfigProvider().init();

        SceneController scene = SceneSchedulerManager.getInstance().getScene(2).findScene(54);
        assertNotNull(scene);
        assertEquals(2, scene.sceneType);
        // The common showTimesPerDay (-1) became the scene's daily limit.
        assertEquals(-1, scene.dailyLimit);
        assertEquals("guide_use_notification", scene.cmsName);
        assertEquals(20, scene.userConfig.showTimes);
    }

    @Test
    public void builtInDialogGuideAddsASwitchedOffScene() {
        SceneSchedulerManager.getInstance().updateAction(1, 108);
        new GuideOpenDialogProvider().init();

        SceneController scene = SceneSchedulerManager.getInstance().getScene(1).findScene(108);
        assertNotNull(scene);
        // Both user groups have mode 0 in the built-in config.
        assertFalse(scene.canShow());
    }

    @Test
    public void switchedOffGuideOnlyRemovesItsScenes() {
        SceneSchedulerManager.getInstance().updateAction(2, 54);
        new NotificationGuideConfigProvider().init();
        assertNotNull(SceneSchedulerManager.getInstance().getScene(2).findScene(54));

        GuideConfigProvider off = new GuideConfigProvider(ConfigKeys.NOTIFICATION_GUIDE_CONFIG, NotificationScenesLoader.class) {
            @Override
            protected String getJson() {
                return new NotificationGuideConfigProvider().getJson().replace("\"enable\": true", "\"enable\": false");
            }
        };
        off.init();
        assertNull(SceneSchedulerManager.getInstance().getScene(2).findScene(54));
    }

    @Test
    public void commonSettingsFillWhatASceneLeavesOpen() throws Exception {
        SceneConfig scene = new SceneUserSplitConfig();
        scene.commonConfig.parse(new JSONObject("{\"timeInterval\":24}"));
        CommonSceneSettings common = new CommonSceneSettings();
        common.parse(new JSONObject("{\"newUserStandard\":14,\"newUserGuard\":2,\"showTimesPerDay\":3,\"timeInterval\":48}"));

        scene.mergeCommon(common);

        assertEquals(24, scene.commonConfig.intervalHours);
        assertEquals(14, scene.commonConfig.protectDays);
        assertEquals(2, scene.commonConfig.protectHours);
        assertEquals(3, scene.commonConfig.showTimes);
    }
}
