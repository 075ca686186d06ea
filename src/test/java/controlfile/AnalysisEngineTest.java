/*
 * Lays out a fixed set of files under the Robolectric external storage directory, runs the
 * AnalysisManager disk analysis over them and checks each result list: big files, recently created
 * files, same-content duplicates, junk grouped by kind, and per-folder sizes. The analysis runs
 * asynchronously, so the tests block on a latch that the shared listener releases when a step
 * reports it has finished. AnalysisManager is a single process-wide instance. setUp registers the
 * listener, and tearDown removes it and cancels any analysis still running so that a later test
 * starts clean. One further test restarts a DirectoryScanner after its scan ends, and another
 * deletes a duplicate and waits for it to leave the results.
 */
package controlfile;

import android.os.Environment;

import com.manager.fs.CommonFileEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The disk analysis of AnalysisManager over real files laid out on the storage.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalysisEngineTest {
    private File root;
    /**
     * The count is one, so the first step that reports finished releases analyse(); steps reported
     * as unfinished never touch the latch.
     */
    private final CountDownLatch done = new CountDownLatch(1);
    private final AnalysisManager.AnalysisListener listener = new AnalysisManager.AnalysisListener() {
        @Override
        public void onStepChanged(String analysisType, int step, boolean finished) {
            if (finished) {
                done.countDown();
            }
        }
    };

    /**
     * Creates the parent folders as needed and fills the file with one repeated byte, so two files
     * written with the same size and fill byte have identical content.
     */
    private static File write(File f, int bytes, byte fill) throws IOException {
        f.getParentFile().mkdirs();
        byte[] data = new byte[bytes];
        java.util.Arrays.fill(data, fill);
        FileOutputStream out = new FileOutputStream(f);
        out.write(data);
        out.close();
        return f;
    }

    /**
     * Reduces entries to their paths so that results can be compared with assertEquals and
     * contains.
     */
    private static List<String> paths(List<CommonFileEntry> files) {
        List<String> result = new ArrayList<String>();
        for (CommonFileEntry f : files) {
            result.add(f.getPath());
        }
        return result;
    }

    @Before
    public void setUp() throws Exception {
        root = Environment.getExternalStorageDirectory();
        // 11 << 20 is 11,534,336 bytes, far larger than any other file, so this file alone is
        // expected in the big-file list.
        write(new File(root, "Movies/big.mp4"), 11 << 20, (byte) 1);
        write(new File(root, "Download/a.bin"), 4096, (byte) 7);
        // Same size and fill byte as a.bin, which makes it a true duplicate of it.
        write(new File(root, "Documents/copy-of-a.bin"), 4096, (byte) 7);
        // Same size as a.bin but a different fill byte, so only its content keeps it out of the
        // duplicate group.
        write(new File(root, "Documents/same-size-other.bin"), 4096, (byte) 8);
        write(new File(root, "Download/session.tmp"), 300, (byte) 2);
        write(new File(root, "Download/run.log"), 200, (byte) 3);
        File old = write(new File(root, "Documents/old.txt"), 10, (byte) 4);
        // Backdated 30 days so that it falls outside the recently created list.
        old.setLastModified(System.currentTimeMillis() - 30L * 24 * 3600 * 1000);
        // A folder that holds only an empty folder; it is expected among the empty-folder junk.
        new File(root, "Empty/Nothing").mkdirs();
        AnalysisManager.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        AnalysisManager.getInstance().removeListener(listener);
        AnalysisManager.getInstance().cancelAnalysis();
    }

    private void analyse() throws InterruptedException {
        AnalysisManager.getInstance().startAnalysis(root.getPath(), null);
        // The 60-second limit turns a stalled analysis into a test failure instead of a hung run.
        assertTrue("analysis did not finish", done.await(60, TimeUnit.SECONDS));
    }

    @Test
    public void diskAnalysisFindsLargeNewJunkAndDuplicateFiles() throws Exception {
        analyse();
        AnalysisManager am = AnalysisManager.getInstance();
        String big = new File(root, "Movies/big.mp4").getPath();

        assertEquals(java.util.Collections.singletonList(big), paths(am.getBigFileList(root.getPath()).getFiles()));

        List<String> recent = paths(am.getNewCreatedFileList(root.getPath()).getFiles());
        assertTrue(recent.contains(big));
        assertFalse(recent.contains(new File(root, "Documents/old.txt").getPath()));

        GroupListResult dups = am.getMediaFileList(root.getPath());
        assertEquals(1, dups.getGroups().size());
        List<String> group = paths(dups.getGroups().get(0));
        assertTrue(group.contains(new File(root, "Download/a.bin").getPath()));
        assertTrue(group.contains(new File(root, "Documents/copy-of-a.bin").getPath()));
        assertEquals(2, group.size());

        GroupMapResult junk = am.getRedundantFileList(root.getPath());
        assertEquals(1, junk.getGroups().get("tmp://").size());
        assertEquals(1, junk.getGroups().get("log://").size());
        List<String> emptyFolders = paths(junk.getGroups().get("emptyfolder://"));
        boolean found = false;
        // The check passes if any one of the reported empty folders contains Empty/Nothing in its
        // path.
        for (String p : emptyFolders) {
            found |= p.contains("Empty/Nothing");
        }
        assertTrue(found);

        DuplicateResult folders = am.getDirectoryList();
        long total = 0;
        for (CommonFileEntry f : folders.getFiles()) {
            total += f.getSize();
        }
        // The folder sizes must add up to every file written in setUp: 11,534,336 + 3 × 4,096 +
        // 300 + 200 + 10 = 11,547,134 bytes, and the empty folders add nothing.
        assertEquals((11 << 20) + 3 * 4096 + 300 + 200 + 10, total);
    }

    /** A scanner whose scan has ended scans again when started again. */
    @Test
    public void scannerScansAgainAfterItsScanEnded() throws Exception {
        // Counts down once per finished scan, so reaching zero proves that the second startScan
        // ran a whole scan.
        final CountDownLatch finished = new CountDownLatch(2);
        DirectoryScanner scanner = new DirectoryScanner(root.getPath());
        scanner.addListener(new DirectoryScanListener() {
            @Override
            public void onBatch(FileBucket bucket) {
            }

            @Override
            public void onPaths(List<String> paths) {
            }

            @Override
            public void onFinished() {
                finished.countDown();
            }
        });
        scanner.startScan(java.util.Collections.singletonList(root.getPath()));
        // Polls for up to 200 × 50 ms, about 10 seconds, until the first scan finishes, so the
        // second start comes after that scan ended rather than during it.
        for (int i = 0; i < 200 && finished.getCount() == 2; i++) {
            Thread.sleep(50);
        }
        scanner.startScan(java.util.Collections.singletonList(root.getPath()));
        assertTrue(finished.await(30, TimeUnit.SECONDS));
    }

    @Test
    public void deletedFilesLeaveTheResults() throws Exception {
        analyse();
        AnalysisManager am = AnalysisManager.getInstance();
        File copy = new File(root, "Documents/copy-of-a.bin");
        List<CommonFileEntry> chosen = new ArrayList<CommonFileEntry>();
        // Takes the entry for copy-of-a.bin from the single duplicate group, so deleteFiles
        // receives the entry the manager itself reported.
        for (CommonFileEntry f : am.getMediaFileList(root.getPath()).getGroups().get(0)) {
            if (f.getPath().equals(copy.getPath())) {
                chosen.add(f);
            }
        }
        // The file is removed from disk before deleteFiles is told about it, so the test checks
        // that the result lists drop the entry.
        assertTrue(copy.delete());
        am.deleteFiles(chosen, null);
        long until = System.currentTimeMillis() + 10000;
        // With only one member left, the duplicate group must vanish; the loop waits up to 10
        // seconds for the lists to update.
        while (!am.getMediaFileList(root.getPath()).getGroups().isEmpty() && System.currentTimeMillis() < until) {
            Thread.sleep(50);
        }
        assertTrue(am.getMediaFileList(root.getPath()).getGroups().isEmpty());
        // Runs anything still queued on the main looper before the test ends.
        ShadowLooper.idleMainLooper();
    }
}
