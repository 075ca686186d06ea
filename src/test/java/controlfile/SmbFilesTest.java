package controlfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.TestScreens;
import com.jalnolin.clean.pop.app.PopRemoteImageBrowser;
import com.jalnolin.clean.pop.app.StreamingMediaPlayer;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileSystemException;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.BaseCategoryView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeMap;

/** The SMB jobs against a real Samba server on loopback: browse, read, copy in and out, sign-in refused. */
@RunWith(RobolectricTestRunner.class)
public class SmbFilesTest {
    private static SambaServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new SambaServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    private static void put(String name, String text) throws Exception {
        File f = new File(server.shareDir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[7];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Browsing a share from the main screen (a folder opened from its address bar segment): the folder page lists what is there, folders first. */
    @Test
    public void browseShareFromMainScreen() throws Exception {
        put("browse/a.txt", "hello");
        new File(server.shareDir, "browse/sub").mkdirs();
        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openPath(server.shareUrl() + "browse/sub/");
        TestScreens.waitLoaded(fea);
        // from sub, the address bar's "browse" segment opens browse; the host segment shows no user name or password
        ViewGroup bar = (ViewGroup) fea.findViewById(R.id.address_bar);
        assertEquals("127.0.0.1:" + server.port, ((TextView) bar.getChildAt(1)).getText().toString());
        bar.getChildAt(bar.getChildCount() - 2).performClick();
        BaseCategoryView page = TestScreens.waitLoaded(fea);
        StringBuilder names = new StringBuilder();
        for (CommonFileEntry e : page.getData()) {
            names.append(e.getName()).append(e.getFileType().isDirectory() ? "/," : ",");
        }
        assertEquals("sub/,a.txt,", names.toString());
        // a folder that is not there lists as null, a file as no folder
        assertNull(SmbFiles.listChildren(server.shareUrl() + "browse/none/", FileEntryFilter.ACCEPT_ALL));
        assertNull(SmbFiles.listChildren(server.shareUrl() + "browse/a.txt", FileEntryFilter.ACCEPT_ALL));
        // with jcifs's URL handlers registered, http still opens the platform's connection (downloads, update check)
        assertFalse(new java.net.URL("http://127.0.0.1/").openConnection() instanceof jcifs.http.NtlmHttpURLConnection);
    }

    /** Opening a file reads its bytes; from an offset, the rest of them. */
    @Test
    public void openAndReadFile() throws Exception {
        put("read.txt", "0123456789abcdefghij");
        String url = server.shareUrl() + "read.txt";
        assertEquals("0123456789abcdefghij", readAll(SmbFiles.openInputStream(url)));
        assertEquals("abcdefghij", readAll(SmbFiles.openInputStreamAt(url, 10)));
        assertEquals("", readAll(SmbFiles.openInputStreamAt(url, 20)));
        assertNull(SmbFiles.openInputStreamAt(url, 21));
        assertNull(SmbFiles.openInputStreamAt(server.shareUrl() + "none.txt", 3));
        assertEquals(20, SmbFiles.getFileSize(url));
    }

    private FileExplorerActivity fea;

    private BaseCategoryView open(String path) throws Exception {
        fea.openPath(path);
        return TestScreens.waitLoaded(fea);
    }

    /** Long-presses (or taps, once selecting) the entry of this name on the shown page. */
    private static void select(BaseCategoryView page, String name) {
        row(page, name).performLongClick();
    }

    /** The row of the entry of this name on the shown page. */
    private static View row(BaseCategoryView page, String name) {
        for (int i = 0; i < page.getData().size(); i++) {
            if (page.getData().get(i).getName().equals(name)) {
                return page.getRecyclerView().getLayoutManager().findViewByPosition(i);
            }
        }
        fail(name + " not shown");
        return null;
    }

    /** Presses the main screen's bottom-bar entry of this title. */
    private void tap(int titleRes) {
        ((View) TestScreens.find(fea.findViewById(R.id.main_bottom_bar), TextView.class, fea.getString(titleRes)).getParent()).performClick();
    }

    private static void waitFor(File f, boolean exists) throws Exception {
        for (int i = 0; i < 500 && f.exists() != exists; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TestScreens.waitForTasks();
        assertEquals(f.getPath(), exists, f.exists());
    }

    private static void waitForToast(String text) throws Exception {
        for (int i = 0; i < 500 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** A picture and a video on the share: the remote image browser shows the picture, the streaming player buffers the video. */
    @Test
    public void remotePictureAndVideoAreRead() throws Exception {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        javax.imageio.ImageIO.write(image, "png", new File(server.shareDir, "pic.png"));
        ImageView view = (ImageView) ((ViewGroup) Robolectric.buildActivity(PopRemoteImageBrowser.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.shareUrl() + "pic.png"))).setup().get()
                .findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(40, view.getDrawable().getIntrinsicWidth());

        byte[] video = new byte[300000];
        Files.write(new File(server.shareDir, "v.mp4").toPath(), video);
        StreamingMediaPlayer player = Robolectric.buildActivity(StreamingMediaPlayer.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(server.shareUrl() + "v.mp4"))).setup().get();
        File cached = new File(player.getCacheDir(), "downloadingMedia.dat");
        for (int i = 0; i < 500 && cached.length() < video.length; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(video.length, cached.length());
        player.finish();
    }

    /** From the main screen: a local file copied and pasted onto the share (and again into its own folder there, under a free name), a folder of the share pasted into a local folder. */
    @Test
    public void copyInAndOut() throws Exception {
        byte[] data = new byte[200000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "smbcopy");
        local.mkdirs();
        Files.write(new File(local, "copy.bin").toPath(), data);
        put("out/f/s.txt", "share");
        new File(server.shareDir, "in").mkdirs();
        fea = TestScreens.openMainScreen();

        select(open(local.getPath()), "copy.bin");
        tap(R.string.action_copy);
        open(server.shareUrl() + "in/");
        tap(R.string.action_paste);
        File copied = new File(server.shareDir, "in/copy.bin");
        waitFor(copied, true);
        for (int i = 0; i < 500 && copied.length() < data.length; i++) {
            Thread.sleep(20);
        }
        assertArrayEquals(data, Files.readAllBytes(copied.toPath()));
        select(open(server.shareUrl() + "in/"), "copy.bin");
        tap(R.string.action_copy);
        open(server.shareUrl() + "in/");
        tap(R.string.action_paste);
        waitFor(new File(server.shareDir, "in/copy (1).bin"), true);
        assertArrayEquals(data, Files.readAllBytes(copied.toPath()));

        select(open(server.shareUrl() + "out/"), "f");
        tap(R.string.action_copy);
        open(local.getPath());
        tap(R.string.action_paste);
        waitFor(new File(local, "f/s.txt"), true);
        for (int i = 0; i < 500 && new File(local, "f/s.txt").length() < 5; i++) {
            Thread.sleep(20);
        }
        assertEquals("share", new String(Files.readAllBytes(new File(local, "f/s.txt").toPath()), StandardCharsets.UTF_8));
        assertFalse(new File("smb:").exists());
    }

    /** From the main screen on the share (its folder opened from the network page): New makes a folder (a taken name keeps the dialog with a message), Rename renames a file (a taken name, or a share that stopped answering, keeps the dialog with a message), Cut and Paste move it there, the folder cut or copied into itself is refused, Delete removes it. */
    @Test
    public void createRenameMoveAndDelete() throws Exception {
        put("ops/a.txt", "a");
        put("ops/c.txt", "c");
        String dir = server.shareUrl() + "ops/";
        fea = TestScreens.openMainScreen();
        com.jalnolin.clean.pop.UserSettings.getInstance().addNewServer(server.shareUrl(), "Loopback");
        open("smb://").getRecyclerView().getLayoutManager().findViewByPosition(0).performClick();
        row(TestScreens.waitLoaded(fea), "ops").performClick();
        TestScreens.waitLoaded(fea);
        tap(R.string.action_new);
        BaseDialog dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        TestScreens.find(dialog.getWindow().getDecorView(), EditText.class, null).setText("c.txt");
        dialog.getConfirmButton().performClick();
        waitForToast(fea.getString(R.string.file_exists_overwrite_prompt_message, "c.txt"));
        assertTrue(dialog.isShowing());
        TestScreens.find(dialog.getWindow().getDecorView(), EditText.class, null).setText("made");
        dialog.getConfirmButton().performClick();
        waitFor(new File(server.shareDir, "ops/made"), true);

        BaseCategoryView page = open(dir);
        select(page, "a.txt");
        tap(R.string.action_rename);
        dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        TestScreens.find(dialog.getWindow().getDecorView(), EditText.class, null).setText("c.txt");
        dialog.getConfirmButton().performClick();
        waitForToast(fea.getString(R.string.file_exists_overwrite_prompt_message, "c.txt"));
        assertTrue(dialog.isShowing());
        TestScreens.find(dialog.getWindow().getDecorView(), EditText.class, null).setText("b.txt");
        dialog.getConfirmButton().performClick();
        waitFor(new File(server.shareDir, "ops/b.txt"), true);
        assertFalse(new File(server.shareDir, "ops/a.txt").exists());

        select(open(dir), "b.txt");
        tap(R.string.action_cut);
        open(dir + "made/");
        tap(R.string.action_paste);
        waitFor(new File(server.shareDir, "ops/b.txt"), false);
        assertEquals("a", new String(Files.readAllBytes(new File(server.shareDir, "ops/made/b.txt").toPath()), StandardCharsets.UTF_8));

        int[][] refused = {{R.string.action_cut, R.string.move_subdirectory}, {R.string.action_copy, R.string.copy_subdirectory}, {R.string.action_copy, R.string.copy_subdirectory}};
        for (int i = 0; i < refused.length; i++) {
            select(open(dir), "made");
            tap(refused[i][0]);
            open(i == 1 ? dir + "made/" : dir);
            tap(R.string.action_paste);
            String message = fea.getString(refused[i][1]);
            android.app.Dialog report = ShadowDialog.getLatestDialog();
            for (int w = 0; w < 500 && !(report.isShowing() && TestScreens.findText(report.getWindow().getDecorView(), message) != null); w++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
                report = ShadowDialog.getLatestDialog();
            }
            assertTrue(report.isShowing() && TestScreens.findText(report.getWindow().getDecorView(), message) != null);
            TestScreens.find(report.getWindow().getDecorView(), android.widget.Button.class, fea.getString(R.string.confirm_cancel)).performClick();
        }
        assertArrayEquals(new String[]{"b.txt"}, new File(server.shareDir, "ops/made").list());

        select(open(dir + "made/"), "b.txt");
        tap(R.string.action_delete);
        ((BaseDialog) ShadowDialog.getLatestDialog()).getConfirmButton().performClick();
        waitFor(new File(server.shareDir, "ops/made/b.txt"), false);

        // a share that stops answering while Rename is open: OK says the operation failed, no crash
        SambaServer gone = new SambaServer();
        Files.write(new File(gone.shareDir, "d.txt").toPath(), new byte[1]);
        select(open(gone.shareUrl()), "d.txt");
        tap(R.string.action_rename);
        dialog = (BaseDialog) ShadowDialog.getLatestDialog();
        gone.stop();
        TestScreens.find(dialog.getWindow().getDecorView(), EditText.class, null).setText("e.txt");
        dialog.getConfirmButton().performClick();
        waitForToast(fea.getString(R.string.operation_failed));
        assertTrue(dialog.isShowing());
    }

    /** From the main screen on the share: a folder cut into one holding its name, one name in it skipped: the moved files and the folder they left empty leave the source, the skipped one stays on both sides; the cut's row in the task list opens the folder. */
    @Test
    public void cutFolderWithSkippedName() throws Exception {
        put("cut/src/A/x.txt", "x");
        put("cut/src/A/y.txt", "y");
        put("cut/src/A/sub/z.txt", "z");
        put("cut/dest/A/y.txt", "old");
        fea = TestScreens.openMainScreen();
        select(open(server.shareUrl() + "cut/src/"), "A");
        tap(R.string.action_cut);
        open(server.shareUrl() + "cut/dest/");
        tap(R.string.action_paste);
        for (int i = 0; i < 500 && !(ShadowDialog.getLatestDialog() instanceof OverwriteOptionDialog); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        TestScreens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.Button.class, fea.getString(R.string.confirm_skip)).performClick();
        waitFor(new File(server.shareDir, "cut/src/A/x.txt"), false);
        assertArrayEquals(new String[]{"y.txt"}, new File(server.shareDir, "cut/src/A").list());
        assertEquals("x", new String(Files.readAllBytes(new File(server.shareDir, "cut/dest/A/x.txt").toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(server.shareDir, "cut/dest/A/sub/z.txt").exists());
        assertEquals("old", new String(Files.readAllBytes(new File(server.shareDir, "cut/dest/A/y.txt").toPath()), StandardCharsets.UTF_8));
        // the task list's row of the cut: Open shows the folder there on the main screen
        BaseCategoryView tasks = open("task://");
        int row = tasks.getData().size() - 1;
        while (!(tasks.getData().get(row).getExtra("task") instanceof MoveTask)) row--;
        tasks.getRecyclerView().scrollToPosition(row);
        TestScreens.waitLoaded(fea).getRecyclerView().getLayoutManager().findViewByPosition(row).findViewById(R.id.task_item_status_ll).performClick();
        assertEquals(server.shareUrl() + "cut/dest/A/", fea.getCurrentPath());
    }

    /** Pasting a local file onto the share where that name is taken says so (error 16), and so does the same from the share into the local folder; both files stay. */
    @Test
    public void localShareClashIsReported() throws Exception {
        File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clash");
        local.mkdirs();
        Files.write(new File(local, "same.txt").toPath(), "local".getBytes(StandardCharsets.UTF_8));
        put("clash/same.txt", "share");
        fea = TestScreens.openMainScreen();
        String expected = fea.getString(R.string.operation_fail_file_exist);
        for (String[] way : new String[][]{{local.getPath(), server.shareUrl() + "clash/"}, {server.shareUrl() + "clash/", local.getPath()}}) {
            ShadowToast.reset();
            select(open(way[0]), "same.txt");
            tap(R.string.action_copy);
            open(way[1]);
            tap(R.string.action_paste);
            waitForToast(expected);
        }
        assertEquals("share", new String(Files.readAllBytes(new File(server.shareDir, "clash/same.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("local", new String(Files.readAllBytes(new File(local, "same.txt").toPath()), StandardCharsets.UTF_8));
    }

    /** A wrong password is refused; a share that is not there is "not found". */
    @Test
    public void wrongPasswordRefused() throws Exception {
        assertEquals(0, SmbConnector.testConnection(server.url(SambaServer.PASSWORD, "")));
        assertEquals(0, SmbConnector.testConnection(server.shareUrl()));
        assertEquals(-2, SmbConnector.testConnection(server.url("wrong", "")));
        assertEquals(-2, SmbConnector.testConnection(server.url("wrong", SambaServer.SHARE + "/")));
        assertEquals(-1, SmbConnector.testConnection(server.url(SambaServer.PASSWORD, "noshare/")));
        try {
            SmbFiles.listChildren(server.url("wrong", SambaServer.SHARE + "/"), FileEntryFilter.ACCEPT_ALL);
            fail("listed with a wrong password");
        } catch (FileSystemException expected) {
        }
    }

    /** Credentials go into the url encoded, with the workgroup as "WG;user"; none when there is no user. */
    @Test
    public void toSmbUrlEncodesCredentials() {
        assertEquals("smb://h/s/", SmbFiles.toSmbUrl("smb://h/s/"));
        assertEquals("smb://u%20x:p%40w@h/s/", SmbFiles.toSmbUrl("smb://u%20x:p%40w@h/s/"));
        assertEquals("smb://WG;u:p@h/", SmbFiles.toSmbUrl("smb://WG;u:p@h/"));
        assertEquals("smb://u@h/", SmbFiles.toSmbUrl("smb://u@h/"));
        assertEquals("smb://h/", SmbFiles.toSmbUrl("smb://:p@h/"));
    }

    /** The SMB2 (smbj) stack: a file written at offsets through SmbWriteStream and read back with limits. */
    @Test
    public void smbjStreamsWriteAndRead() throws Exception {
        SmbShare share = SmbClient.getShare(server.shareUrl());
        String url = server.shareUrl() + "smbj.txt";
        OutputStream out = new SmbWriteStream(share, url, 0);
        out.write("hello ".getBytes(StandardCharsets.UTF_8));
        out.write('w');
        out.write("orld".getBytes(StandardCharsets.UTF_8), 0, 4);
        out.close();
        out = new SmbWriteStream(share, url, 6);
        out.write("W".getBytes(StandardCharsets.UTF_8));
        out.close();
        assertEquals("hello World", new String(Files.readAllBytes(new File(server.shareDir, "smbj.txt").toPath()), StandardCharsets.UTF_8));

        assertEquals("hello World", readAll(new SmbRangeInputStream(share, url, 0, 0)));
        assertEquals("Wor", readAll(new SmbRangeInputStream(share, url, 6, 3)));
        assertTrue(new SmbFileEntry(url, false).isVirtual());
        assertTrue(new SmbFileEntry(server.shareUrl(), true).isVirtual());
        assertFalse(new SmbFileEntry(server.shareUrl() + "none.txt", false).isVirtual());
        try {
            new SmbRangeInputStream(share, server.shareUrl() + "none.txt", 0, 0);
            fail("opened a missing file");
        } catch (java.io.IOException expected) {
        }
    }
}
