package com.jalnolin.clean.pop.app.filetransfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;

import controlfile.ImageItemHolder;
import controlfile.TabInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;

/**
 * The Wi-Fi transfer page from the main screen (device name, send and receive buttons) and the
 * progress screens of a receiving and a sending instance moving a file over loopback.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferScreensTest {
    /**
     * A fresh folder per test holds the inbox and the files to send, so no test sees another's
     * files.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void transferPage_asksForTheName_thenSendAndReceiveOpenTheirScreens() {
        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openNewWindow("filesend://");
        // Runs the work the page posted to the main thread, so the name dialog is showing before
        // it is read.
        ShadowLooper.idleMainLooper();

        // No name is marked set in this test, so the latest dialog is the name prompt that opening
        // the page raised.
        BaseDialog nameDialog = (BaseDialog) ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.edit_text_account)).setText("Bob");
        nameDialog.getConfirmButton().performClick();
        // Confirming must both raise the has-name flag and store the typed text as the device
        // name.
        assertTrue(UserSettings.getInstance().hasSetName());
        assertEquals("Bob", UserSettings.getInstance().getDeviceName());

        View page = fea.getWindow().getDecorView();
        RecyclerView list = fea.findViewById(R.id.file_transfer_recyclerview);
        // A RecyclerView creates its row views only when it is measured and laid out, so without
        // this the Send button could not be found.
        layOut(list);
        // one Send/Receive header, the list's first row
        Button send = TestScreens.find(list, Button.class, "Send");
        // The button in the list must also be the one a search of the whole window returns.
        assertSame(send, TestScreens.find(page, Button.class, "Send"));
        send.performClick();
        // nextStarted consumes the queue, so the Receive check that follows sees only what its own
        // click started.
        assertEquals(TransferFileSelectActivity.class.getName(), nextStarted(fea));
        TestScreens.find(list, Button.class, "Receive").performClick();
        assertEquals(FileTransferReceiveActivity.class.getName(), nextStarted(fea));
    }

    /** Back in a category, and the category's parent in its address bar, show the history. */
    @Test
    public void categoryBackAndParent_returnToTheHistory() {
        // The name is marked set up front, and openPath is used instead of openNewWindow.
        UserSettings.getInstance().setAccountNameSet();
        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openPath("filesend://");
        ShadowLooper.idleMainLooper();
        View home = fea.findViewById(R.id.file_send_home_view);
        for (int tap = 0; tap < 2; tap++) {
            // The home view was hidden and shown again, so the list is laid out afresh each pass
            // before its category row is searched.
            layOut(fea.findViewById(R.id.file_transfer_recyclerview));
            ((View) TestScreens.findText(home, "Images").getParent()).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(home.isShown());
            if (tap == 0) fea.onBackPressed(); else TestScreens.findText(fea.findViewById(R.id.file_send_classify_view), "filesend://").performClick();
            ShadowLooper.idleMainLooper();
            assertEquals("filesend://", fea.getCurrentPath());
            assertTrue(home.isShown());
        }
        fea.onBackPressed();
        assertEquals(TabInfo.HOME_PATH, fea.getCurrentPath());
    }

    /**
     * Measures the view at exactly 1080 by 1920 and lays it out at the origin, so that a
     * RecyclerView binds the rows that fit.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
    }

    /**
     * Pops started intents in order until one's class name contains ".filetransfer.", and returns
     * that name. Intents without a component count as an empty name and are dropped, as are
     * intents for other classes. Returns null once the queue is empty.
     */
    private static String nextStarted(Activity activity) {
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (name.contains(".filetransfer.")) {
                return name;
            }
        }
        return null;
    }

    /**
     * Two files go over loopback; "Done" on the sender brings the main screen back to the transfer
     * page, whose history lists them and whose "Images" category holds the picture.
     */
    @Test
    public void receiveAndSendScreens_moveTheSelectedFilesOverLoopback_thenDoneShowsHistoryAndCategories() throws Exception {
        File inbox = tmp.newFolder("inbox");
        // The receiver writes into this folder, so the files checked below are looked up in it.
        UserSettings.getInstance().setTransferStoragePath(inbox.getPath());
        UserSettings.getInstance().setAccountNameSet();
        File photo = tmp.newFile("photo.jpg");
        byte[] data = new byte[50000];
        // The pattern i*7 is cut to a byte, so i = 37 gives 259, stored as 3. Bytes that arrive
        // out of order fail the array comparison.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        Files.write(photo.toPath(), data);
        // "notes" is 5 bytes and "PK" is 2, the sizes the wait loop below waits for.
        Files.write(tmp.newFile("notes.txt").toPath(), "notes".getBytes("UTF-8"));
        Files.write(tmp.newFile("box.zip").toPath(), "PK".getBytes("UTF-8"));
        ActivityController<FileExplorerActivity> main = Robolectric.buildActivity(FileExplorerActivity.class);
        // Storage is granted before setup, so the main screen starts with access.
        TestScreens.grantStorage();
        FileExplorerActivity fea = main.setup().get();

        // The receiver is built before the sender. It gets the peer address under "senderip",
        // while the sender gets it under "ip".
        Activity receiver = Robolectric.buildActivity(FileTransferProcessActivity.class, new Intent()
                .putExtra("isreceive", true).putExtra("name", "Alice").putExtra("senderip", "127.0.0.1")).setup().get();
        // The sender reads the files to send from this static list, so it is filled before the
        // sending screen is set up.
        FileTransferSendActivity.selectedFilePaths.add(photo.getPath());
        FileTransferSendActivity.selectedFilePaths.add(new File(tmp.getRoot(), "notes.txt").getPath());
        FileTransferSendActivity.selectedFilePaths.add(new File(tmp.getRoot(), "box.zip").getPath());
        Activity sender = Robolectric.buildActivity(FileTransferProcessActivity.class, new Intent()
                .putExtra("isreceive", false).putExtra("name", "Bob").putExtra("ip", "127.0.0.1")).setup().get();

        File got = new File(inbox, "photo.jpg");
        File notes = new File(inbox, "notes.txt");
        File zip = new File(inbox, "box.zip");
        // Polls for up to 400 rounds of 50 ms, about 20 s, until all three files reach their full
        // size. Each round idles the main looper so main-thread callbacks of both screens run. A
        // timeout is caught by the assertions below, not by the loop.
        for (int i = 0; i < 400 && !(got.length() == data.length && notes.length() == 5 && zip.length() == 2); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // A last pause and idle lets the screens apply any updates posted after the final bytes
        // were written.
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(data, Files.readAllBytes(got.toPath()));
        // Neither screen closes itself after the transfer, and the shared selection list ends up
        // empty.
        assertFalse(sender.isFinishing());
        assertFalse(receiver.isFinishing());
        assertTrue(FileTransferSendActivity.selectedFilePaths.isEmpty());
        // a received zip opens in the app under its own path
        RecyclerView received = receiver.findViewById(R.id.file_list_recycleriew);
        // The received list must be laid out before its "box.zip" row exists to be clicked.
        layOut(received);
        received.findContainingItemView(TestScreens.findText(received, "box.zip")).performClick();
        // The started intent carries the zip's path in the inbox under "archive_file_name".
        assertEquals(zip.getPath(), shadowOf(receiver).getNextStartedActivity().getStringExtra("archive_file_name"));

        // Going back home asks for confirmation; only the confirm button finishes the sender.
        sender.findViewById(R.id.btn_back_home).performClick();
        ((BaseDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        assertTrue(sender.isFinishing());
        Intent home = shadowOf(sender).getNextStartedActivity();
        main.newIntent(home);
        assertEquals("filesend://", fea.getCurrentPath());
        View page = fea.getWindow().getDecorView();
        // The history loads asynchronously: up to 200 rounds of 20 ms, idling and laying the list
        // out again so new rows get bound.
        for (int i = 0; i < 200 && TestScreens.findText(page, "notes.txt") == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
            layOut(fea.findViewById(R.id.file_transfer_recyclerview));
        }
        assertTrue(TestScreens.findText(page, "photo.jpg").isShown());

        ((View) TestScreens.findText(page, "Images").getParent()).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView grid = fea.findViewById(R.id.recyclerview_classify);
        // Waits up to about 4 s for the category grid to get an adapter with items.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        layOut(grid);
        // Of the three files only the picture lands in "Images", and its row uses ImageItemHolder.
        assertEquals(1, grid.getAdapter().getItemCount());
        assertTrue(grid.findViewHolderForAdapterPosition(0) instanceof ImageItemHolder);

        // a shared file that is no longer there closes the send screen
        TestScreens.grantStorage();
        // gone.mp3 is never created, so the shared stream points at a missing file.
        Activity send = Robolectric.buildActivity(FileTransferSendActivity.class, new Intent(Intent.ACTION_SEND)
                .putExtra(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new File(tmp.getRoot(), "gone.mp3")))).setup().get();
        assertTrue(send.isFinishing());
    }
}
