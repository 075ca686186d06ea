/*
 * Exercises the local file layer on real files in a temporary folder. LocalFileScanner is checked
 * for listing and existence, and CopyTask for resuming a partly copied file and for copying a
 * large file in segments. Data comes from randomBytes with a fixed seed, so runs repeat and each
 * copy is compared byte for byte with its source.
 */
package com.manager.fs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.impl.local.LocalFileScanner;

import controlfile.CopyTask;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/** Listing, offset streams and the segmented copy, on real files. */
@RunWith(RobolectricTestRunner.class)
public class LocalFileSystemTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Multi-thread copy is a setting on the FileSystemManager singleton, and turning it off after
	 * each test keeps it from carrying into others.
	 */
	@After
	public void tearDown() {
		FileSystemManager.getInstance().setMultithreadCopyEnabled(false);
	}

	static byte[] randomBytes(int n) {
		byte[] b = new byte[n];
		new Random(42).nextBytes(b);
		return b;
	}

	static void write(File f, byte[] data) throws IOException {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
	}

	@Test
	public void scannerListsAFolderWithKindsAndSizes() throws Exception {
		File dir = tmp.newFolder("list");
		write(new File(dir, "a.bin"), new byte[7]);
		new File(dir, "child").mkdir();

		List<CommonFileEntry> list = LocalFileScanner.getInstance(null).listFiles(dir.getPath());

		// Exactly the file and the subfolder are expected; the loop checks each by name, so the
		// listing order is not relied on.
		assertEquals(2, list.size());
		for (CommonFileEntry e : list) {
			if (e.getName().equals("a.bin")) {
				assertEquals(7, e.getSize());
				assertFalse(e.getFileType().isDirectory());
			} else {
				assertEquals("child", e.getName());
				assertTrue(e.getFileType().isDirectory());
			}
		}
		assertTrue(LocalFileScanner.getInstance(null).exists(dir.getPath()));
		assertFalse(LocalFileScanner.getInstance(null).exists(new File(dir, "none").getPath()));
	}

	@Test
	public void resumingACopyAppendsTheRestOfTheFile() throws Exception {
		byte[] data = randomBytes(100000);
		File src = new File(tmp.newFolder("s"), "big.bin");
		write(src, data);
		File destDir = tmp.newFolder("d");
		// The destination already holds the first 30,000 of the 100,000 bytes, so a correct resume
		// appends the other 70,000.
		write(new File(destDir, "big.bin"), Arrays.copyOf(data, 30000));

		CopyTask task = new CopyTask(FileSystemManager.getInstance(), new LocalFileEntry(src), new LocalFileEntry(destDir));
		// The callback sets status 4 on the state it is given and sends it back as message 5;
		// after that the test expects runTask to return 4.
		task.setCallback(new controlfile.TaskExtensions() {
			@Override
			public void dispatch(controlfile.BaseTask t, TaskState state) {
				state.status = 4;
				t.sendMessage(5, new Object[]{state});
			}
		});
		assertEquals(4, task.runTask());

		assertArrayEquals(data, Files.readAllBytes(new File(destDir, "big.bin").toPath()));
	}

	@Test
	public void aLargeFileIsCopiedInSegmentsWhenMultiThreadCopyIsOn() throws Exception {
		// 9 * 1024 * 1024 + 123 is 9,437,307 bytes.
		byte[] data = randomBytes(9 * 1024 * 1024 + 123);
		File src = new File(tmp.newFolder("s"), "video.mp4");
		write(src, data);
		File destDir = tmp.newFolder("d");
		FileSystemManager.getInstance().setMultithreadCopyEnabled(true);

		CopyTask task = new CopyTask(FileSystemManager.getInstance(), new ArrayList<CommonFileEntry>(Arrays.asList(new LocalFileEntry(src))),
				new LocalFileEntry(destDir));
		assertEquals(4, task.runTask());

		File out = new File(destDir, "video.mp4");
		assertArrayEquals(data, Files.readAllBytes(out.toPath()));
		// Progress must count every byte exactly once, and the segmented copy's temporary file
		// must be gone afterwards.
		assertEquals(data.length, task.progress.doneSize);
		assertFalse(com.jalnolin.clean.pop.multicopy.MultiThreadCopy.getTempFile(out.getPath()).exists());
	}
}
