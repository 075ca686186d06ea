/*
 * Runs the rename, move, scan and decrypt tasks on real files in a temporary folder. Rename and
 * scan tests call runTask directly and check the number it returns: 4 where the work is done, 5
 * where a taken name stops the rename. Decrypt tests start the task with an ActivityTaskCallback,
 * answer the password prompt on the main looper, then poll the task's status until it leaves 1 and
 * 2. lock builds each locked input file in the test itself from a fixed salt and IV.
 */
package controlfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.ActivityTaskCallback;
import com.jalnolin.clean.ui.dialog.PasswordPromptDialog;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;
import com.manager.fs.impl.local.LocalFileEntry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/** The rename, measure and decrypt tasks on real files. */
@RunWith(RobolectricTestRunner.class)
public class FileTasksTest {
	/**
	 * Each test gets its own folder, deleted afterwards.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates parent folders first, so nested paths such as sub/deeper/c.mp3 can be written in one
	 * call; text is stored as UTF-8.
	 */
	static void write(File f, String text) throws IOException {
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	static String read(File f) throws IOException {
		return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void batchRenameGivesEachEntryItsNewName() throws Exception {
		File dir = tmp.newFolder("photos");
		write(new File(dir, "a.jpg"), "A");
		write(new File(dir, "b.jpg"), "B");
		List<CommonFileEntry> items = new ArrayList<>();
		for (String n : new String[]{"a.jpg", "b.jpg"}) {
			CommonFileEntry e = new LocalFileEntry(new File(dir, n));
			// Each entry carries its new name in the item_rename_new_name extra; the task is given
			// entries, not name pairs.
			e.putExtra("item_rename_new_name", "trip_" + n);
			items.add(e);
		}
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		FileOperationTask task = new FileOperationTask(activity, items, dir.getPath());
		// Expected return for a completed run; the failing case below expects 5.
		assertEquals(4, task.runTask());
		assertEquals(0, task.getParams().optLong("size")); // its task row: a rename handles no bytes (its progress counts items)

		assertEquals("A", read(new File(dir, "trip_a.jpg")));
		assertEquals("B", read(new File(dir, "trip_b.jpg")));
		assertFalse(new File(dir, "a.jpg").exists());
	}

	@Test
	public void batchRenameStopsAtATakenName() throws Exception {
		File dir = tmp.newFolder("docs");
		write(new File(dir, "a.txt"), "A");
		write(new File(dir, "taken.txt"), "T");
		CommonFileEntry e = new LocalFileEntry(new File(dir, "a.txt"));
		// taken.txt already exists, so this rename has nowhere to go.
		e.putExtra("item_rename_new_name", "taken.txt");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		FileOperationTask task = new FileOperationTask(activity, new ArrayList<>(Arrays.asList(e)), dir.getPath());

		assertEquals(5, task.runTask());
		// The failure carries error code 10000, and the file contents show both files untouched.
		assertEquals(10000, task.getError().code);
		assertEquals("A", read(new File(dir, "a.txt")));
		assertEquals("T", read(new File(dir, "taken.txt")));
	}

	@Test
	public void renameOneEntryInItsFolder() throws Exception {
		File dir = tmp.newFolder("one");
		File f = new File(dir, "old.txt");
		write(f, "x");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Renames f in place: a location, a bare new name, and null as the last argument.
		FileMoveTask task = new FileMoveTask(activity, new com.manager.fs.FileLocation(f.getPath()), "new.txt", null);

		assertEquals(4, task.runTask());
		assertFalse(f.exists());
		assertEquals("x", read(new File(dir, "new.txt")));
	}

	@Test
	public void scanCountsFilesFoldersAndBytes() throws Exception {
		File root = tmp.newFolder("root");
		// Three files of 5, 3 and 2 bytes in three nested folders.
		write(new File(root, "a.txt"), "12345");
		write(new File(root, "sub/b.jpg"), "123");
		write(new File(root, "sub/deeper/c.mp3"), "12");

		FileScanTask task = new FileScanTask(new ArrayList<CommonFileEntry>(Arrays.asList(new LocalFileEntry(root))),
				FileSystemManager.getInstance());
		task.setMode(FileScanTask.FLAG_SIZE | FileScanTask.FLAG_CATEGORY);
		assertEquals(4, task.runTask());

		FileScanTask.ScanNode summary = task.getSummary();
		// fileCount counts files only (3), not the two subfolders, and size adds 5 + 3 + 2 = 10.
		assertEquals(3, summary.fileCount);
		assertEquals(10, summary.size);
		// Of the .txt, .jpg and .mp3 files, one falls in category 1 and one in category 3.
		assertEquals(1, summary.category1Count);
		assertEquals(1, summary.category3Count);
	}

	@Test
	public void scanLeavesOutFilesItsFilterRefuses() throws Exception {
		File root = tmp.newFolder("mixed");
		write(new File(root, "a.txt"), "12345");
		write(new File(root, "b.tmp"), "123");

		FileScanTask task = new FileScanTask(new ArrayList<CommonFileEntry>(Arrays.asList(new LocalFileEntry(root))),
				FileSystemManager.getInstance()) {
			@Override
			protected boolean shouldScan(CommonFileEntry entry) {
				return !entry.getPath().endsWith(".tmp");
			}
		};
		task.setMode(FileScanTask.FLAG_SIZE);
		assertEquals(4, task.runTask());

		// Only a.txt is counted: one file, 5 bytes.
		assertEquals(1, task.getSummary().fileCount);
		assertEquals(5, task.getSummary().size);
	}

	/** Writes a locked file the way FileDecryptor reads it. */
	static void lock(File plain, File locked, String password) throws Exception {
		// Salt and IV are filled with fixed bytes so every locked file is built the same way.
		byte[] salt = new byte[16];
		byte[] iv = new byte[16];
		Arrays.fill(salt, (byte) 7);
		Arrays.fill(iv, (byte) 9);
		// Key derived with PBKDF2-HMAC-SHA1, 10000 iterations, 128 bits, used directly as the AES
		// key.
		byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
				.generateSecret(new PBEKeySpec(password.toCharArray(), salt, 10000, 128)).getEncoded();
		try (DataOutputStream out = new DataOutputStream(new FileOutputStream(locked))) {
			// Header: 6 ASCII bytes, bytes 1 and 0, the 16-byte salt, the 16-byte IV and the first
			// 8 bytes of the key's SHA-256, 48 bytes before the ciphertext.
			out.write("ESLOCK".getBytes(StandardCharsets.US_ASCII));
			out.write(1);
			out.write(0);
			out.write(salt);
			out.write(iv);
			out.write(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key), 8));
			Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
			c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
			// Closing the CipherOutputStream writes the final padded block; leaving it open would
			// cut the ciphertext short.
			try (CipherOutputStream cout = new CipherOutputStream(out, c)) {
				cout.write(Files.readAllBytes(plain.toPath()));
			}
		}
	}

	/**
	 * Polls for up to 10 s until the latest dialog is a showing password prompt, then types into
	 * its first EditText and confirms; the assertion fails if no prompt came.
	 */
	private static void typePasswordAndConfirm(String password) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		Dialog d = null;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			d = ShadowDialog.getLatestDialog();
			if (d instanceof PasswordPromptDialog && d.isShowing()) {
				break;
			}
			Thread.sleep(10);
		}
		assertTrue(d instanceof PasswordPromptDialog);
		PasswordPromptDialog p = (PasswordPromptDialog) d;
		findFirstEditText(p.getWindow().getDecorView()).setText(password);
		p.getConfirmButton().performClick();
	}

	/**
	 * Depth-first search for the first EditText under v; returns null when none exists.
	 */
	private static EditText findFirstEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findFirstEditText(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	private static void waitFor(BaseTask task) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		// Loops while status is 1 or 2, up to 20 s, running the main looper so the task's posted
		// steps and callbacks get through.
		while ((task.getStatus() == 1 || task.getStatus() == 2) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		com.jalnolin.clean.TestScreens.waitForTasks();
	}

	@Test
	public void decryptAsksForThePasswordAndRestoresTheFile() throws Exception {
		File dir = tmp.newFolder("safe");
		// The plain file lies outside dir, so dir holds only the locked file.
		File plain = new File(tmp.getRoot(), "note.txt");
		write(plain, "secret note");
		File locked = new File(dir, "note.txt.eslock");
		lock(plain, locked, "pw1234");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// The task is given the folder, and the decrypted note.txt is written next to the locked
		// file inside it.
		DecryptTask task = new DecryptTask(activity, new ArrayList<CommonFileEntry>(Arrays.asList(new LocalFileEntry(dir))));
		task.setCallback(new ActivityTaskCallback(activity));
		task.start();
		typePasswordAndConfirm("pw1234");
		waitFor(task);

		// Status 4 is the outcome expected when the password is right; the wrong-password test
		// expects 5.
		assertEquals(4, task.getStatus());
		assertEquals("secret note", read(new File(dir, "note.txt")));
		assertNotNull(task.getOutputPath());
	}

	@Test
	public void decryptWithAWrongPasswordFailsAndKeepsTheLockedFile() throws Exception {
		File dir = tmp.newFolder("safe");
		File plain = new File(tmp.getRoot(), "note.txt");
		write(plain, "secret note");
		File locked = new File(dir, "note.txt.eslock");
		lock(plain, locked, "right");
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Here the locked file itself is passed instead of its folder.
		DecryptTask task = new DecryptTask(activity, new ArrayList<CommonFileEntry>(Arrays.asList(new LocalFileEntry(locked))));
		task.setCallback(new ActivityTaskCallback(activity));
		task.start();
		typePasswordAndConfirm("wrong");
		waitFor(task);

		assertEquals(5, task.getStatus());
		assertEquals(10000, task.getError().code);
		// A wrong password keeps the locked file and leaves no note.txt behind.
		assertTrue(locked.exists());
		assertFalse(new File(dir, "note.txt").exists());
	}
}
