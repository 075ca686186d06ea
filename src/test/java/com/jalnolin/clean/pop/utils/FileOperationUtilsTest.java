/*
 * Runs the entry points of FileOperationUtils on real files in a JUnit temporary folder under
 * Robolectric. The tasks report back through the main looper, so two helpers poll it. waitFor
 * idles the looper in 10 ms steps while the task status is 1 or 2, up to 20 seconds. waitForDialog
 * idles until a dialog of the requested class is showing. Conflict tests answer
 * OverwriteConflictDialog by clicking its buttons. The pause test toggles the task through the
 * progress dialog's confirm button.
 */
package com.jalnolin.clean.pop.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.local.LocalFileEntry;

import controlfile.BaseTask;
import controlfile.CopyTask;
import controlfile.DeleteTask;
import controlfile.OverwriteConflictDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Copy, move, delete and their conflict prompt, run on real files through the entry points. */
@RunWith(RobolectricTestRunner.class)
public class FileOperationUtilsTest {
	/**
	 * The rule creates a new temporary folder for each test and deletes it afterwards, so the
	 * "src" and "dest" names can be reused across tests.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Activity activity;

	@Before
	public void setUp() {
		// A plain Activity built through its lifecycle serves as the context that shows the task
		// dialogs and posts the notification.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	static void write(File f, String text) throws IOException {
		// Parent directories are created first, so a nested path such as "sub/b.txt" can be
		// written in one call.
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * Wraps each File in a LocalFileEntry, keeping the argument order.
	 */
	static List<CommonFileEntry> entries(File... files) {
		List<CommonFileEntry> l = new ArrayList<>();
		for (File f : files) {
			l.add(new LocalFileEntry(f));
		}
		return l;
	}

	/** Runs the main looper until the task has ended. */
	static void waitFor(BaseTask task) throws InterruptedException {
		// The 20 second deadline stops a hung task from blocking the run; the loop then ends with
		// the task still going, and the status assertion that follows fails.
		long end = System.currentTimeMillis() + 20000;
		while ((task.getStatus() == 1 || task.getStatus() == 2) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		com.jalnolin.clean.TestScreens.waitForTasks();
	}

	/** Waits for the task's question dialog to come up on the main thread. */
	static Dialog waitForDialog(Class<?> type) throws InterruptedException {
		// The latest dialog is checked for both the requested class and isShowing, because a
		// dismissed dialog or one of another class may still be the latest; after 10 seconds this
		// fails, naming the class.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Dialog d = ShadowDialog.getLatestDialog();
			if (type.isInstance(d) && d.isShowing()) {
				return d;
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	@Test
	public void pasteCopiesAFolderWithEverythingInIt() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "a.txt"), "alpha");
		write(new File(src, "sub/b.txt"), "beta");
		File dest = tmp.newFolder("dest");

		// With false as the last argument the folder is copied: it lands inside dest as "src",
		// nested files included, and the source stays.
		CopyTask task = FileOperationUtils.paste(activity, entries(src), new LocalFileEntry(dest), false);
		waitFor(task);

		assertEquals(4, task.getStatus());
		assertEquals("alpha", read(new File(dest, "src/a.txt")));
		assertEquals("beta", read(new File(dest, "src/sub/b.txt")));
		assertTrue(new File(src, "a.txt").exists());
	}

	@Test
	public void pasteWithMoveTakesTheSourceAway() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "a.txt"), "alpha");
		File dest = tmp.newFolder("dest");

		// With true as the last argument the same paste moves the folder, so the source directory
		// no longer exists afterwards.
		CopyTask task = FileOperationUtils.paste(activity, entries(src), new LocalFileEntry(dest), true);
		waitFor(task);

		assertEquals(4, task.getStatus());
		assertEquals("alpha", read(new File(dest, "src/a.txt")));
		assertFalse(src.exists());
	}

	@Test
	public void aFolderIsNotCopiedIntoItself() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "a.txt"), "alpha");

		// Pasting src into itself ends with status 5 and error code 13, and no nested "src" is
		// created inside it.
		CopyTask task = FileOperationUtils.paste(activity, entries(src), new LocalFileEntry(src), false);
		waitFor(task);

		assertEquals(5, task.getStatus());
		assertEquals(13, task.getError().code);
		assertFalse(new File(src, "src").exists());
	}

	@Test
	public void anExistingNameIsPutToTheUserAndOverwritten() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "a.txt"), "new");
		File dest = tmp.newFolder("dest");
		write(new File(dest, "a.txt"), "old");

		CopyTask task = FileOperationUtils.paste(activity, entries(new File(src, "a.txt")), new LocalFileEntry(dest), false);
		BaseDialog dialog = (BaseDialog) waitForDialog(OverwriteConflictDialog.class);
		// while the task waits, its notification is up
		android.app.NotificationManager nm = (android.app.NotificationManager) activity.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		// Exactly one notification is up while the task waits on the question.
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// Confirming the conflict overwrites the existing file, so the target ends up holding
		// "new".
		dialog.getConfirmButton().performClick();
		waitFor(task);

		assertEquals(4, task.getStatus());
		assertEquals("new", read(new File(dest, "a.txt")));
	}

	@Test
	public void skippingEveryConflictKeepsTheTargetAndReportsAllSkipped() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "a.txt"), "new");
		File dest = tmp.newFolder("dest");
		write(new File(dest, "a.txt"), "old");

		CopyTask task = FileOperationUtils.paste(activity, entries(new File(src, "a.txt")), new LocalFileEntry(dest), false);
		Dialog dialog = waitForDialog(OverwriteConflictDialog.class);
		// the left button is "skip"
		((android.view.ViewGroup) ((BaseDialog) dialog).getConfirmButton().getParent()).getChildAt(0).performClick();
		waitFor(task);

		assertEquals(4, task.getStatus());
		// Even with every conflict skipped the task ends with status 4, but it carries error code
		// 3, and the target keeps "old".
		assertEquals(3, task.getError().code);
		assertEquals("old", read(new File(dest, "a.txt")));
	}

	@Test
	public void deleteFilesRemovesAFolderTree() throws Exception {
		File dir = tmp.newFolder("gone");
		write(new File(dir, "x/y.txt"), "y");

		// This call and the next one differ only in the seventh argument, false here and true
		// there, which decides whether media files survive; no Activity is passed.
		DeleteTask task = FileOperationUtils.deleteFiles(null, entries(dir), false, false, null, false, false, false);
		waitFor(task);

		assertEquals(4, task.getStatus());
		assertFalse(dir.exists());
	}

	@Test
	public void deleteFilesKeepingMediaLeavesPicturesMusicAndVideo() throws Exception {
		File dir = tmp.newFolder("remnant");
		write(new File(dir, "photo.jpg"), "p");
		write(new File(dir, "song.mp3"), "s");
		write(new File(dir, "cache/data.bin"), "d");

		// Only "photo.jpg" and "song.mp3" are checked as kept, while the file under "cache" is
		// gone; the folder itself therefore still exists.
		DeleteTask task = FileOperationUtils.deleteFiles(null, entries(dir), false, false, null, false, true, false);
		waitFor(task);

		assertTrue(new File(dir, "photo.jpg").exists());
		assertTrue(new File(dir, "song.mp3").exists());
		assertFalse(new File(dir, "cache/data.bin").exists());
	}

	@Test
	public void recycledFilesGoIntoTheRecycleBin() throws Exception {
		File f = new File(tmp.newFolder("r"), "old.txt");
		write(f, "keep me");

		// runTask runs on the test thread, so no waiting is needed; with the last flag true the
		// file ends up in DeleteTask.getRecycleDir() under its own name.
		DeleteTask task = new DeleteTask(com.manager.fs.FileSystemManager.getInstance(), entries(f), false, true);
		task.runTask();

		assertFalse(f.exists());
		assertEquals("keep me", read(new File(DeleteTask.getRecycleDir(), "old.txt")));
		// The bin listing, with an empty first argument and null second, holds exactly this one
		// file.
		assertEquals(1, controlfile.RecycleBinHelper.listFiles("", null).size());

		// the analysis page's recycle bin card opens "recycle://": a page that lists the bin
		com.jalnolin.clean.pop.view.FileExplorerActivity fea = com.jalnolin.clean.TestScreens.openMainScreen();
		// The opened page is read through TestScreens.waitLoaded; the first entry of its data must
		// be the recycled file.
		fea.openUri("recycle://");
		assertEquals("old.txt", com.jalnolin.clean.TestScreens.waitLoaded(fea).getData().get(0).getName());
	}

	@Test
	public void transferRefusesATakenNameAndLeavesBothFiles() throws Exception {
		File dir = tmp.newFolder("n");
		File a = new File(dir, "a.txt");
		write(a, "a");
		write(new File(dir, "b.txt"), "b");

		try {
			// transfer throws FileExistException when the target name is taken, leaving both files
			// unchanged; with a free name it returns true and the content arrives under that name.
			FileOperationUtils.transfer(activity, new LocalFileEntry(a), "b.txt", dir.getPath(), false, false);
			throw new AssertionError("expected FileExistException");
		} catch (com.manager.fs.FileExistException expected) {
			// the name is taken
		}
		assertEquals("a", read(a));
		assertEquals("b", read(new File(dir, "b.txt")));
		assertTrue(FileOperationUtils.transfer(activity, new LocalFileEntry(a), "c.txt", dir.getPath(), false, false));
		assertEquals("a", read(new File(dir, "c.txt")));
	}

	/** A move onto another storage copies and deletes; a replaced file goes only once its successor stands. */
	@Test
	public void transferMovesAcrossStoragesAndKeepsWhatItCannotReplace() throws Exception {
		File dir = tmp.newFolder("m");
		File a = new File(dir, "a.txt");
		write(a, "a");
		// The nanoTime suffix gives each run its own directory under "/dev/shm".
		File other = new File("/dev/shm", "transfer-" + System.nanoTime()); // another file system than the temporary folder
		try {
			assertTrue(FileOperationUtils.transfer(activity, new LocalFileEntry(a), "a.txt", other.getPath(), false, false));
			assertFalse(a.exists());
			assertEquals("a", read(new File(other, "a.txt")));

			try {
				// A second transfer with the fifth argument true, whose source was already moved
				// away, throws FileSystemException, and the earlier copy at the target is left
				// intact.
				FileOperationUtils.transfer(activity, new LocalFileEntry(a), "a.txt", other.getPath(), true, false);
				throw new AssertionError("expected FileSystemException");
			} catch (com.manager.fs.FileSystemException expected) {
				// the source is gone
			}
			assertEquals("a", read(new File(other, "a.txt")));
		} finally {
			// The directory in "/dev/shm" is outside the temporary folder, so the finally block
			// deletes it whether or not the assertions passed.
			com.manager.fs.util.SizeFormatter.delete(other);
		}
	}

	@Test
	public void theProgressDialogPausesAndResumesTheCopy() throws Exception {
		File src = tmp.newFolder("src");
		write(new File(src, "a.txt"), "new");
		File dest = tmp.newFolder("dest");
		write(new File(dest, "a.txt"), "old");

		CopyTask task = FileOperationUtils.paste(activity, entries(new File(src, "a.txt")), new LocalFileEntry(dest), false);
		BaseDialog conflict = (BaseDialog) waitForDialog(OverwriteConflictDialog.class);
		// the progress dialog shows once the task has run for a moment
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1600));
		BaseDialog progress = (BaseDialog) waitForDialog(com.jalnolin.clean.ui.dialog.TaskProgressDialog.class);
		// The progress dialog's confirm button toggles pausing: the first press sets status 3, and
		// the second press, after the conflict is answered, lets the task run on to status 4.
		progress.getConfirmButton().performClick();
		assertEquals(3, task.getStatus());
		conflict.getConfirmButton().performClick();
		// A real 300 ms sleep gives the task time to copy, so the unchanged target shows that the
		// pause holds even after the conflict answer.
		Thread.sleep(300);
		// the answer is taken, but no byte is copied while paused
		assertEquals(3, task.getStatus());
		assertFalse("new".equals(read(new File(dest, "a.txt"))));

		progress.getConfirmButton().performClick();
		waitFor(task);

		assertEquals(4, task.getStatus());
		assertEquals("new", read(new File(dest, "a.txt")));
	}
}
