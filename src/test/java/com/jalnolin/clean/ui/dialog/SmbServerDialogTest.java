package com.jalnolin.clean.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.EditText;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

import controlfile.SambaServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Adding a LAN (SMB) server with the server dialog, checked against a real Samba server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class SmbServerDialogTest {
    private static SambaServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SambaServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private final String[] added = new String[1];

    private SmbServerDialog fill(Activity a, String password) {
        SmbServerDialog d = new SmbServerDialog(a);
        d.listener = new SmbServerDialog.ServerAddedListener() {
            @Override
            public void onServerAdded(String s) {
                added[0] = s;
            }
        };
        d.show();
        enter(password);
        return d;
    }

    /** Fills the shown server dialog with the loopback share and presses OK; returns that dialog. */
    private BaseDialog enter(String password) {
        BaseDialog shown = (BaseDialog) ShadowDialog.getLatestDialog();
        ((EditText) shown.findViewById(R.id.location)).setText("127.0.0.1:" + server.port + "/" + SambaServer.SHARE);
        ((EditText) shown.findViewById(R.id.label_username)).setText(server.user);
        ((EditText) shown.findViewById(R.id.password)).setText(password);
        ((EditText) shown.findViewById(R.id.display)).setText("Loopback");
        assertFalse(((CheckBox) shown.findViewById(R.id.use_anonymous)).isChecked());
        shown.getConfirmButton().performClick();
        return shown;
    }

    private static void waitForWorker(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    /** On the main screen's network page, New with the right credentials: the server is reached, saved with its name, and listed there. */
    @Test
    public void addServerSavesItAfterSignIn() throws Exception {
        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openPath("smb://");
        TestScreens.waitLoaded(fea);
        fea.findViewById(R.id.addressbar_analyse).performClick();
        BaseDialog shown = enter(SambaServer.PASSWORD);
        long end = System.currentTimeMillis() + 20000;
        while (shown.isShowing() && System.currentTimeMillis() < end) {
            waitForWorker(100);
        }
        String expected = "smb://" + server.user + ":" + SambaServer.PASSWORD + "@127.0.0.1:" + server.port + "/" + SambaServer.SHARE + "/";
        assertEquals("Loopback", UserSettings.getInstance().getServerAlias(expected));
        assertFalse(shown.isShowing());
        fea.openPath("smb://");
        assertEquals(expected, TestScreens.waitLoaded(fea).getData().get(0).getPath());
    }

    /** A wrong password is refused: "sign-in failed" is shown and nothing is saved. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        SmbServerDialog d = fill(a, "wrong");
        String refused = a.getString(R.string.auth_failed);
        long end = System.currentTimeMillis() + 20000;
        while (!refused.equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            waitForWorker(100);
        }
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertNull(added[0]);
        assertNull(UserSettings.getInstance().getServerAlias(
                "smb://" + server.user + ":wrong@127.0.0.1:" + server.port + "/" + SambaServer.SHARE + "/"));
        assertTrue(d.isDialogShowing());
    }
}
