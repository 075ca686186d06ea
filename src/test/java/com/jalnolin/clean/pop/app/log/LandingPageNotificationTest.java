package com.jalnolin.clean.pop.app.log;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.jalnolin.clean.pop.app.openscreenad.NewSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import controlfile.LogNotificationFactory;
import controlfile.LoggerLandingNotifier;
import controlfile.NotificationScene2;

/**
 * A tap on the logger landing-page notification opens the recent-files log for its kind of files.
 */
@RunWith(RobolectricTestRunner.class)
public class LandingPageNotificationTest {

    @Test
    public void tapOpensTheLogForAppFiles() {
        Application app = RuntimeEnvironment.getApplication();
        InfoLoggerLandingPageSceneNotification scene = new InfoLoggerLandingPageSceneNotification();
        scene.sceneActionType = 52;
        NotificationScene2 notification = new LogNotificationFactory().createNotification(app, scene);
        notification.onClick();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(NewSplashActivity.class.getName(), started.getComponent().getClassName());
        Bundle extra = started.getBundleExtra("key_extra_bundle");
        assertEquals("show_file_log", extra.getString("action"));
        assertEquals(LoggerLandingNotifier.appFilesLogKey, extra.getString("input"));
    }
}
