package com.jalnolin.clean.pop.app.messagebox;

import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import controlfile.ConfigSwitch;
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
        module.clearConfig();
        assertFalse(module.getInfo().needsUpdate());

        byte[] body = "{\"force\":true,\"title\":\"Update\",\"message\":\"Please update\",\"package\":\"com.example.app\"}"
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ConfigSwitch.SERVER_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        try {
            module.init();
            for (int i = 0; i < 100 && !module.getInfo().needsUpdate(); i++) {
                Thread.sleep(50);
            }
            ForceUpdateModule.ForceUpdateInfo info = module.getInfo();
            assertTrue(info.needsUpdate());
            assertEquals("Update", info.title);
            assertEquals("com.example.app", info.packageName);
        } finally {
            server.stop(0);
            module.clearConfig();
        }
    }

    @Test
    public void promoIcon_hiddenWithoutConfig() {
        assertFalse(ThirdAppLauncher.create().isReadyToShow());
    }

    @Test
    public void newMessage_flaggedOnceUntilRead() throws Exception {
        byte[] body = ("{\"name\":\"msgbox\",\"enable\":true,\"datas\":{\"content\":{},\"latest_message_id\":\"m2\","
                + "\"scene_id\":\"s1\",\"scene\":{\"code\":6,\"priority\":1,\"mode\":1,\"showTimes\":1,\"style\":\"a\","
                + "\"id\":\"m2\",\"url\":\"\",\"message\":{\"title\":\"New message\"}}}}").getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(ConfigSwitch.SERVER_URL_KEY, "http://127.0.0.1:" + server.getAddress().getPort()).commit();
        MessageBoxLoader loader = new MessageBoxLoader();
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
            for (int i = 0; i < 100 && loader.getConfig() == null; i++) {
                Thread.sleep(50);
            }
        } finally {
            server.stop(0);
        }
        ShadowLooper.idleMainLooper();
        assertEquals("s1", changed[0]);
        assertTrue(loader.isDataLoaded());

        loader.notifyListeners(true);
        assertFalse(loader.isDataLoaded());
        assertEquals("m2", MessageBoxPrefs.getLatestMessageId());
        assertEquals("m2", MessageBoxPrefs.getSceneLastId());
    }
}
