package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ExpandableListView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.ui.notification.DownloadNotification;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update check and the update download against a loopback update server, and the what's-new list. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndWhatsNewTest {

    @Test
    public void updateCheck_readsVersionAndUrlsFromServer() throws Exception {
        Message received = checkUpdate("{\"version\":\"9.9\",\"market\":\"play\",\"urls\":[{\"url\":\"http://127.0.0.1/app.apk\"}]}");
        UpdateDialog.UpdateInfo info = (UpdateDialog.UpdateInfo) received.obj;
        assertEquals("9.9", info.version);
        assertEquals("play", info.market);
        assertEquals("http://127.0.0.1/app.apk", info.urls.get(0));
    }

    @Test
    public void updateCheck_replyWithoutUrlsIsAnError() throws Exception {
        // MESSAGE_UPDATE_STATE: the dialog shows the check as failed, not "already the latest version"
        assertEquals(0x06, checkUpdate("{\"version\":\"9.9\"}").what);
    }

    /** The first message the update check hands its handler, with a loopback server answering this reply. */
    private static Message checkUpdate(String reply) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] body = reply.getBytes(StandardCharsets.UTF_8);
        server.createContext("/update.json", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final AtomicReference<Message> received = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.set(Message.obtain(msg));
            }
        };
        try {
            UpdateDialog.checkUpdate(handler, "http://127.0.0.1:" + server.getAddress().getPort() + "/update.json");
            for (int i = 0; i < 100 && received.get() == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
        } finally {
            server.stop(0);
        }
        return received.get();
    }

    @Test
    public void updateDownload_showsItsNotificationThenOffersTheInstaller() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] apk = new byte[100 * 1024];
        server.createContext("/app.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(apk);
            }
        });
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialog.UpdateInfo info = new UpdateDialog.UpdateInfo();
        info.version = "1000";
        info.market = "market://details";
        info.urls = Collections.singletonList("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk");
        File apkFile = new File(UserSettings.getInstance().getDownloadPath(), "app.apk");
        NotificationManager nm = activity.getSystemService(NotificationManager.class);
        Notification update = null;
        try {
            new UpdateDialog(activity, 2, info, 1).showUpdateDialog();
            ((BaseDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
            for (int i = 0; i < 200 && (update == null || (update.flags & Notification.FLAG_AUTO_CANCEL) == 0); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
                for (Notification n : shadowOf(nm).getAllNotifications()) {
                    if (n.contentView != null && n.contentView.getLayoutId() == R.layout.notification_app_update) {
                        update = n;
                    }
                }
            }
        } finally {
            server.stop(0);
        }
        assertEquals(apk.length, apkFile.length());
        Intent install = shadowOf(update.contentIntent).getSavedIntent();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("app.apk"));
    }

    /** The plain-notification style shows the download's share: half of it is 50%. */
    @Test
    public void updateDownload_plainStyleShowsPercentOfDownload() {
        // A shared instance kept from another test would post to that test's notification manager.
        ReflectionHelpers.setStaticField(DownloadNotification.class, "instance", null);
        DownloadNotification notification = DownloadNotification.getInstance(RuntimeEnvironment.getApplication());
        notification.style = 1;
        try {
            notification.start(new File(UserSettings.getInstance().getDownloadPath(), "app.apk").getPath());
            notification.updateProgress(1000, 500);
        } finally {
            ReflectionHelpers.setStaticField(DownloadNotification.class, "instance", null);
        }
        NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        CharSequence text = shadowOf(nm).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT);
        assertTrue(text.toString(), text.toString().endsWith("  50%"));
    }

    @Test
    public void whatsNew_listsThreeGroupsWithTheirLines() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WhatsNewDialog dialog = new WhatsNewDialog(activity);
        dialog.show();
        ExpandableListView list = dialog.findViewById(R.id.dialog_update_msg_listview);
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0));
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(1));
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_update_msg_btn_done).performClick();
        assertTrue(!dialog.isShowing());
    }
}
