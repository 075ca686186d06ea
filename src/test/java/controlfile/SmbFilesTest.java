package controlfile;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnolin.clean.TestScreens;
import com.manager.fs.FileEntry3;
import com.manager.fs.FileFilter2;
import com.manager.fs.FileSystemException;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.BaseCategoryView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

    /** Browsing a share from the main screen: the folder page lists what is there, folders first. */
    @Test
    public void browseShareFromMainScreen() throws Exception {
        put("browse/a.txt", "hello");
        new File(server.shareDir, "browse/sub").mkdirs();
        FileExplorerActivity fea = TestScreens.openMainScreen();
        fea.openPath(server.shareUrl() + "browse/");
        BaseCategoryView page = TestScreens.waitLoaded(fea);
        StringBuilder names = new StringBuilder();
        for (FileEntry3 e : page.getData()) {
            names.append(e.getName()).append(e.getFileType().isDirectory() ? "/," : ",");
        }
        assertEquals("sub/,a.txt,", names.toString());
        // a folder that is not there lists as null, a file as no folder
        assertNull(SmbFiles.listChildren(server.shareUrl() + "browse/none/", FileFilter2.ACCEPT_ALL));
        assertNull(SmbFiles.listChildren(server.shareUrl() + "browse/a.txt", FileFilter2.ACCEPT_ALL));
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

    /** A local file copied onto the share (in two parts, the second resumed at its offset) and back. */
    @Test
    public void copyInAndOut() throws Exception {
        byte[] data = new byte[200000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31);
        }
        File local = File.createTempFile("smbcopy", ".bin");
        Files.write(local.toPath(), data);
        String url = server.shareUrl() + "in/copy.bin";
        assertTrue(SmbFiles.makeDirs(server.shareUrl() + "in/"));

        OutputStream out = SmbFiles.openOutputStream(url);
        out.write(data, 0, 70000);
        out.close();
        try (InputStream in = new FileInputStream(local)) {
            in.skip(70000);
            OutputStream rest = SmbFiles.openOutputStreamAt(url, 70000);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                rest.write(buf, 0, n);
            }
            rest.close();
        }
        assertArrayEquals(data, Files.readAllBytes(new File(server.shareDir, "in/copy.bin").toPath()));

        File back = File.createTempFile("smbback", ".bin");
        try (InputStream in = SmbFiles.openInputStream(url); OutputStream o = new FileOutputStream(back)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                o.write(buf, 0, n);
            }
        }
        assertArrayEquals(data, Files.readAllBytes(back.toPath()));
        local.delete();
        back.delete();
    }

    /** Folder operations: create only what is missing, rename refuses an existing target, move replaces one. */
    @Test
    public void createRenameMoveAndDelete() throws Exception {
        String dir = server.shareUrl() + "ops/";
        assertTrue(SmbFiles.createEntry(dir, true));
        assertFalse(SmbFiles.createEntry(dir, true));
        assertTrue(SmbFiles.createEntry(dir + "f.txt", false));
        assertFalse(SmbFiles.createEntry(dir + "f.txt", false));
        put("ops/g.txt", "g");
        try {
            SmbFiles.rename(dir + "f.txt", dir + "g.txt");
            fail("renamed onto an existing file");
        } catch (FileSystemException expected) {
        }
        assertTrue(SmbFiles.rename(dir + "f.txt", dir + "h.txt"));
        assertTrue(SmbFiles.exists3(dir + "h.txt"));
        assertFalse(SmbFiles.exists3(dir + "f.txt"));

        put("ops/src/one.txt", "new");
        put("ops/dst/old.txt", "old");
        assertTrue(SmbFiles.moveTo(dir + "src", dir + "dst"));
        assertTrue(new File(server.shareDir, "ops/dst/one.txt").isFile());
        assertFalse(new File(server.shareDir, "ops/dst/old.txt").exists());
        assertFalse(new File(server.shareDir, "ops/src").exists());

        assertTrue(SmbFiles.delete(null, dir + "h.txt"));
        assertFalse(SmbFiles.delete(null, dir + "h.txt"));
        assertTrue(SmbFiles.isDirectory(dir + "dst/"));
        assertFalse(SmbFiles.isDirectory(dir + "none/"));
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
            SmbFiles.listChildren(server.url("wrong", SambaServer.SHARE + "/"), FileFilter2.ACCEPT_ALL);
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

        assertEquals("hello World", readAll(new SmbFileInputStream2(share, url, 0, 0)));
        assertEquals("Wor", readAll(new SmbFileInputStream2(share, url, 6, 3)));
        assertTrue(new SmbFileEntry(url, false).isVirtual());
        assertTrue(new SmbFileEntry(server.shareUrl(), true).isVirtual());
        assertFalse(new SmbFileEntry(server.shareUrl() + "none.txt", false).isVirtual());
        try {
            new SmbFileInputStream2(share, server.shareUrl() + "none.txt", 0, 0);
            fail("opened a missing file");
        } catch (java.io.IOException expected) {
        }
    }
}
