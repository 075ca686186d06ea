package com.jalnolin.clean.ui.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ExpandableListView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The update check against a loopback update server, and the what's-new list. */
@RunWith(RobolectricTestRunner.class)
public class UpdateAndWhatsNewTest {

    @Test
    public void updateCheck_readsVersionAndUrlsFromServer() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        byte[] body = "{\"version\":\"9.9\",\"market\":\"play\",\"urls\":[{\"url\":\"http://127.0.0.1/app.apk\"}]}"
                .getBytes(StandardCharsets.UTF_8);
        server.createContext("/update.json", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        final AtomicReference<Object> received = new AtomicReference<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                received.set(msg.obj);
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
        UpdateDialog.UpdateInfo info = (UpdateDialog.UpdateInfo) received.get();
        assertEquals("9.9", info.version);
        assertEquals("play", info.market);
        assertEquals("http://127.0.0.1/app.apk", info.urls.get(0));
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
