/*
 * Checks the logger landing-page notification two ways. One builds the notification straight from
 * InfoLoggerLandingPageSceneNotification through LogNotificationFactory and calls onClick. The
 * other parses a served scene config through NotificationScenesLoader, shows it through
 * SceneHandlerManager, then reads back the posted notification 1988 and clicks it by broadcast.
 * Both expect NewSplashActivity to start; the first also checks the bundle telling it to show the
 * file log. The NotificationSceneManager singleton is reset before each test.
 */
package com.jalnolin.clean.pop.app.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.openscreenad.NewSplashActivity;
import com.manager.fs.util.SizeFormatter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import controlfile.LogNotificationFactory;
import controlfile.LoggerLandingNotifier;
import controlfile.BaseNotificationScene;
import controlfile.NotificationSceneManager;
import controlfile.NotificationScenesLoader;
import controlfile.SceneConfig;
import controlfile.SceneController;
import controlfile.SceneHandlerManager;

/**
 * A tap on the logger landing-page notification opens the recent-files log for its kind of files;
 * the notification is drawn in the look its style "02" sets.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageNotificationTest {

    /** The controller cached for a notification id would still listen on an earlier test's Application. */
    @Before
    public void dropCachedNotifications() throws Exception {
        // Resets the manager's singleton so a controller bound to another test's Application is
        // not reused.
        TestScreens.dropSingletons(NotificationSceneManager.class);
    }

    @Test
    public void tapOpensTheLogForAppFiles() {
        Application app = RuntimeEnvironment.getApplication();
        InfoLoggerLandingPageSceneNotification scene = new InfoLoggerLandingPageSceneNotification();
        // The same code, 52, that the second test selects from the parsed configs.
        scene.sceneActionType = 52;
        BaseNotificationScene notification = new LogNotificationFactory().createNotification(app, scene);
        // Calls the click handler directly; no broadcast is needed on this path.
        notification.onClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSplashActivity.class.getName(), started.getComponent().getClassName());
        // The action and its input travel in a bundle under "key_extra_bundle"; the input must be
        // LoggerLandingNotifier.appFilesLogKey.
        Bundle extra = started.getBundleExtra("key_extra_bundle");
        assertEquals("show_file_log", extra.getString("action"));
        assertEquals(LoggerLandingNotifier.appFilesLogKey, extra.getString("input"));
    }

    @Test
    public void servedSceneDrawsStyleTwo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NotificationScenesLoader scenes = new NotificationScenesLoader();
        // The same settings are used for both newUser and oldUser, with style "02".
        String user = "{\"mode\":1,\"style\":\"02\",\"showTimes\":-1}";
        // The time scope spans the whole day, from 00:00 to 24:00.
        scenes.parse(new JSONObject("{\"n_logger_landing_page_new_file_app\":{\"mode\":1,\"priority\":5,"
                + "\"scene_times_scope\":[{\"sTime\":\"00:00\",\"eTime\":\"24:00\"}],"
                + "\"newUser\":" + user + ",\"oldUser\":" + user + "}}"));
        // Only the config whose code is 52 is shown; any others parsed from the JSON are skipped.
        for (SceneConfig config : scenes.getConfigs()) {
            if (config.code == 52) {
                SceneController scene = SceneHandlerManager.getInstance().handle(config, true).scene;
                scene.setCmsConfig(config);
                scene.setSceneType(2);
                // Showing posts work to the main thread, which the idle below runs before the
                // notification is read.
                scene.show(false);
            }
        }
        ShadowLooper.idleMainLooper();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // contentView holds RemoteViews; applying them inflates real views, so their ids and
        // visibility can be checked.
        View view = shadowOf(notifications).getNotification(1988).contentView.apply(app, null);
        // Style "02" hides both the button and the message line, leaving the title.
        assertEquals(View.GONE, view.findViewById(R.id.scene_noti_btn).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.scene_noti_txt_msg).getVisibility());
        Spanned title = (Spanned) ((TextView) view.findViewById(R.id.scene_noti_txt_title)).getText();
        // The first colour span in the title marks the size. Its colour must be c_2274e6, and its
        // text must be getAppFilesSize cast to long and passed through SizeFormatter.formatSize.
        ForegroundColorSpan size = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        assertEquals(app.getResources().getColor(R.color.c_2274e6), size.getForegroundColor());
        assertEquals(SizeFormatter.formatSize((long) LoggerLandingNotifier.getInstance().getAppFilesSize()),
                title.subSequence(title.getSpanStart(size), title.getSpanEnd(size)).toString());

        // The tap opens the log and unregisters the notification's receiver.
        app.sendBroadcast(new Intent("com.jalnolin.clean.pop.app.scene.click.intent.1988"));
        // Idling delivers the broadcast, whose action ends in the notification's id, 1988.
        ShadowLooper.idleMainLooper();
        assertEquals(NewSplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
