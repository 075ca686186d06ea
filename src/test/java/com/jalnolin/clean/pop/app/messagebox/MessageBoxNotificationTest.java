/*
 * Posts the message-box notification through SceneShower, clicks it by broadcast and follows the
 * click. The click first starts FileExplorerActivity. That screen is then built from the same
 * intent to see which message-box screen it opens in turn. The test runs this twice: with an empty
 * url, and with a url that must reach WebActivity. The NotificationSceneManager singleton is reset
 * before each test.
 */
package com.jalnolin.clean.pop.app.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.messagebox.info.InfoMessageBoxNotification;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import controlfile.NotificationSceneManager;
import controlfile.SceneShower;

/**
 * The "new message" notification as MessageBoxNotifyTask posts it (heads-up style 2, title only):
 * a click opens the main screen, which opens the message box, or the message's page when it has one.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxNotificationTest {

    /** The controller cached for a notification id would still listen on an earlier test's Application. */
    @Before
    public void dropCachedNotifications() throws Exception {
        TestScreens.dropSingletons(NotificationSceneManager.class);
    }

    /**
     * Returns the first intent whose class is in the message box package that the main screen
     * starts, or null if none.
     */
    private Intent clickNotification(String url) {
        Application app = RuntimeEnvironment.getApplication();
        InfoMessageBoxNotification info = new InfoMessageBoxNotification();
        info.sceneType = 1;
        info.sceneActionType = 6;
        info.notificationStyle = 2;
        info.isHeadUp = true;
        info.title = "New message";
        info.url = url;
        SceneShower.showNotification(app, info);
        ShadowLooper.idleMainLooper();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under id 1989, which the click broadcast's action ends in.
        assertNotNull(shadowOf(notifications).getNotification(1989));

        app.sendBroadcast(new Intent("com.jalnolin.clean.pop.app.scene.click.intent.1989"));
        ShadowLooper.idleMainLooper();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), main.getComponent().getClassName());

        // Storage is granted so the main screen can start before it is built from the click's
        // intent.
        TestScreens.grantStorage();
        FileExplorerActivity fea = Robolectric.buildActivity(FileExplorerActivity.class, main).setup().get();
        // Drains the main screen's started intents in order. Intents without a component count as
        // an empty name and are skipped, as are other packages.
        for (Intent next = shadowOf(fea).getNextStartedActivity(); next != null; next = shadowOf(fea).getNextStartedActivity()) {
            String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (name.startsWith(MessageBoxActivity.class.getPackage().getName())) {
                return next;
            }
        }
        return null;
    }

    @Test
    public void clickOpensTheMessageBox_orTheMessagePage() {
        // An empty url leads to the message box list itself.
        assertEquals(MessageBoxActivity.class.getName(), clickNotification("").getComponent().getClassName());

        // A url leads to WebActivity, which receives it unchanged under "url".
        Intent page = clickNotification("http://127.0.0.1/msg");
        assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/msg", page.getStringExtra("url"));
    }
}
