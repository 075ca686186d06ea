/*
 * Checks three remote modules against a local ConfigServer. ForceUpdateModule must report an
 * update only after a served config asks for a package. ThirdAppLauncher must not be ready with
 * nothing served. MessageBoxLoader must report a new message to its listener and then, once marked
 * read, store the message and scene ids in MessageBoxPrefs. Each server is stopped in finally.
 */
package com.jalnolin.clean.pop.app.messagebox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import configserver.ConfigServer;
import controlfile.ThirdAppLauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Force update from the config server; the promo icon stays hidden without a config. */
@RunWith(RobolectricTestRunner.class)
public class RemoteModulesTest {

    @Test
    public void forceUpdate_onlyWhenTheServerAsksForAPackage() throws Exception {
        ForceUpdateModule module = ForceUpdateModule.getInstance();
        // Clearing first means no config left by an earlier run counts. With none, no update is
        // needed.
        module.clearConfig();
        assertFalse(module.getInfo().needsUpdate());

        ConfigServer server = ConfigServer.serving(controlfile.ConfigKeys.FORCE_UPDATE, "{\"force\":true,\"title\":\"Update\",\"message\":\"Please update\",\"package\":\"com.example.app\"}")
                .useFor(RuntimeEnvironment.getApplication());
        try {
            module.init();
            // Polls up to 100 rounds of 50 ms, about 5 s, for the served config to arrive.
            for (int i = 0; i < 100 && !module.getInfo().needsUpdate(); i++) {
                Thread.sleep(50);
            }
            ForceUpdateModule.ForceUpdateInfo info = module.getInfo();
            assertTrue(info.needsUpdate());
            assertEquals("Update", info.title);
            assertEquals("com.example.app", info.packageName);
        } finally {
            server.stop();
            // The config is cleared again so later tests see no pending update.
            module.clearConfig();
        }
    }

    @Test
    public void promoIcon_hiddenWithoutConfig() {
        // No config is served here, so the launcher must not be ready to show.
        assertFalse(ThirdAppLauncher.create().isReadyToShow());
    }

    @Test
    public void newMessage_flaggedOnceUntilRead() throws Exception {
        // The served data names the latest message "m2" and its scene "s1".
        ConfigServer server = ConfigServer.serving(controlfile.ConfigKeys.MESSAGE_BOX, ("{\"name\":\"msgbox\",\"enable\":true,\"datas\":{\"content\":{},\"latest_message_id\":\"m2\","
                + "\"scene_id\":\"s1\",\"scene\":{\"code\":6,\"priority\":1,\"mode\":1,\"showTimes\":1,\"style\":\"a\","
                + "\"id\":\"m2\",\"url\":\"\",\"message\":{\"title\":\"New message\"}}}}"))
                .useFor(RuntimeEnvironment.getApplication());
        MessageBoxLoader loader = new MessageBoxLoader();
        // An array lets the anonymous listener hand the scene id back to the test.
        final String[] changed = {null};
        loader.addListener(new MessageBoxLoader.MessageBoxListener() {
            @Override
            public void onReadStateChanged(boolean isReported) {
            }

            @Override
            public void onContentChanged(String sceneId) {
                changed[0] = sceneId;
            }
        });
        try {
            loader.init();
            // Polls up to about 5 s until the loader holds a config.
            for (int i = 0; i < 100 && loader.getConfig() == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            server.stop();
        }
        // Idles the main looper so listener calls posted there have run before they are checked.
        ShadowLooper.idleMainLooper();
        // The content change reports the served scene_id, "s1".
        assertEquals("s1", changed[0]);
        assertTrue(loader.isDataLoaded());

        // notifyListeners(true) clears the loaded flag and stores "m2" as both the latest message
        // id and the scene's last id.
        loader.notifyListeners(true);
        assertFalse(loader.isDataLoaded());
        assertEquals("m2", MessageBoxPrefs.getLatestMessageId());
        assertEquals("m2", MessageBoxPrefs.getSceneLastId());
    }
}
