/*
 * Checks with Robolectric that the alarm receiver turns messages stored in shared preferences into
 * a notification, and posts nothing when none are stored. Each test calls onReceive directly with
 * an empty intent, then reads notification id 0 from the shadow notification manager.
 */
package com.dalnovan.filemanager.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    /**
     * Writes the message count and the comma-ended title and text lists into the preferences file
     * named after the package; commit() writes synchronously, so onReceive sees them.
     */
    private static void storeContent(Application app, int count, String titles, String texts) {
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putInt("SIZE_LIST", count)
                .putString("CONTENT_NOTIFI_TITLE", titles)
                .putString("CONTENT_NOTIFI_TEXT", texts).commit();
    }

    /** The daily alarm posts one of the configured messages, on its channel. */
    @Test
    public void postsConfiguredMessage() {
        Application app = RuntimeEnvironment.getApplication();
        storeContent(app, 1, "Title A,", "Text A,");
        new AlarmReceiver().onReceive(app, new Intent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Looks up notification id 0, the id the receiver is expected to post under.
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull(n);
        // The stored "Title A," shows as "Title A", without the trailing comma.
        assertEquals("Title A", shadowOf(n).getContentTitle().toString());
        assertEquals("com.appstudio.notificationDemo.channelId", n.getChannelId());
    }

    /** Without configured messages nothing is posted. */
    @Test
    public void nothingWithoutContent() {
        Application app = RuntimeEnvironment.getApplication();
        // Nothing is stored here, since each test starts from a fresh application, so the receiver
        // has no message to post.
        new AlarmReceiver().onReceive(app, new Intent());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(0));
    }
}
