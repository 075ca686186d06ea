/*
 * Tests archive access on a zip built with zip4j that holds one AES-encrypted entry, secret.txt
 * containing hello archive, under the password pw. One test checks password detection, then lists
 * and reads the entry through CompressFileUtil. Another expects a wrong password to fail when the
 * entry's stream is opened. The last extracts through ArchiveExtractTask, first with the right
 * password and then with a wrong one.
 */
package com.manager.fs.impl.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jalnolin.clean.pop.app.compress.ArchiveExtractTask;
import com.manager.fs.CommonFileEntry;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import controlfile.Archive;
import controlfile.ArchiveFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;

/** Browsing inside an AES zip (J4) and extracting from it (J2/J3), with a wrong password refused. */
@RunWith(RobolectricTestRunner.class)
public class CompressFileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Builds a fresh zip in the test's temporary folder and returns its path; each test calls it,
     * so none depends on another's files.
     */
    private String makeAesZip() throws Exception {
        File dir = tmp.newFolder("src");
        File text = new File(dir, "secret.txt");
        try (FileOutputStream out = new FileOutputStream(text)) {
            out.write("hello archive".getBytes(StandardCharsets.UTF_8));
        }
        File zip = new File(tmp.getRoot(), "box.zip");
        ZipParameters p = new ZipParameters();
        p.setEncryptFiles(true);
        p.setEncryptionMethod(EncryptionMethod.AES);
        new ZipFile(zip, "pw".toCharArray()).addFile(text, p);
        return zip.getPath();
    }

    /**
     * Reads the stream to its end in 256-byte chunks, closes it and decodes the bytes as UTF-8;
     * the loop stops when read returns -1.
     */
    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[256];
        int n;
        while ((n = in.read(b)) > 0) out.write(b, 0, n);
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void listsAndReadsEntriesWithThePassword() throws Exception {
        String zip = makeAesZip();
        Archive archive = ArchiveFactory.open(zip, "auto", true);
        assertTrue(archive.needsPassword());
        assertFalse(archive.checkPassword("wrong"));
        assertTrue(archive.checkPassword("pw"));

        // The root entry wraps the archive's root node and holds the password, and the child
        // listed from it must read back the plaintext, so the password has to reach that child.
        CompressArchiveEntry root = new CompressArchiveEntry(new CompressEntryFile(archive.getRoot()), archive, zip);
        root.setPassword("pw");
        List<CommonFileEntry> children = CompressFileUtil.listChildren(root);
        assertEquals(1, children.size());
        assertEquals("secret.txt", children.get(0).getName());
        assertEquals("hello archive", read(CompressFileUtil.openStream((CompressArchiveEntry) children.get(0))));
    }

    @Test
    public void wrongPasswordIsRefusedWithErrorCode1() throws Exception {
        String zip = makeAesZip();
        Archive archive = ArchiveFactory.open(zip, "auto", true);
        // Here the archive is loaded explicitly before listing, unlike the first test, which
        // starts from checkPassword.
        archive.load();
        CompressArchiveEntry root = new CompressArchiveEntry(new CompressEntryFile(archive.getRoot()), archive, zip);
        root.setPassword("bad");
        CompressArchiveEntry entry = (CompressArchiveEntry) CompressFileUtil.listChildren(root).get(0);
        try {
            CompressFileUtil.openStream(entry);
            fail("a wrong password must be refused");
        } catch (Exception e) {
            assertTrue(e instanceof CompressFileSystemException);
            assertEquals(1, ((CompressFileSystemException) e).getErrorCode());
        }
        // Runs any tasks left on the main looper before the test ends.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void extractsChosenEntriesToAFolder() throws Exception {
        String zip = makeAesZip();
        File out = new File(tmp.getRoot(), "out");
        // Only the entry at /secret.txt, a path from the archive root, is extracted into out.
        ArchiveExtractTask.run(zip, "auto", out.getPath(), "pw", Collections.singletonList("/secret.txt"));
        assertEquals("hello archive", new String(Files.readAllBytes(new File(out, "secret.txt").toPath()), StandardCharsets.UTF_8));
        try {
            // The second run uses its own output folder and no entry list, and its failure must be
            // an IOException whose message names the wrong password.
            ArchiveExtractTask.run(zip, "auto", new File(tmp.getRoot(), "out2").getPath(), "nope", null);
            fail("a wrong password must fail the extraction");
        } catch (java.io.IOException e) {
            assertTrue(e.getMessage().contains("WRONG PASSWORD"));
        }
    }
}
