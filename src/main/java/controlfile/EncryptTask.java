/*
 * Locks the chosen files as a background task. execute expands folders into a flat list of files,
 * asks once for a password and the name option, then locks each file with lock and publishes
 * progress around it. lock writes a plain header and an AES/CBC stream beside each file, and
 * deletes the plain file only after that stream has closed without error.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.ActivityTaskCallback;
import com.jalnolin.clean.ui.dialog.TaskProgressDialog;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.util.FileDecryptor;
import com.manager.fs.util.SizeFormatter;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Locks files with a password the user gives: each file (the files in a folder too) becomes a
 * ".eslock" file in the layout {@link FileDecryptor} reads, and the original is removed. With
 * "encrypt file names" the locked file gets a random name and keeps the real one inside.
 */
public class EncryptTask extends BaseTask {
	private final List<CommonFileEntry> files;

	/**
	 * The list is copied, so later changes by the caller don't reach the task; an empty list
	 * leaves source, title and name unset.
	 */
	public EncryptTask(List<CommonFileEntry> files) {
		this.files = new ArrayList<CommonFileEntry>(files);
		if (!this.files.isEmpty()) {
			putParam("source", this.files.get(0).getPath());
			progress.title = this.files.get(0).getName();
			progress.name = progress.title;
		}
		progress.showDetail = true;
	}

	/** Starts locking the files, asking the password through the context (a screen). */
	public static EncryptTask start(Context context, List<CommonFileEntry> files, TaskStatusListener listener) {
		EncryptTask task = new EncryptTask(files);
		task.setCallback(new ActivityTaskCallback(context));
		if (listener != null) {
			task.addStatusListener(listener);
		}
		if (context instanceof Activity) {
			new TaskProgressDialog((Activity) context, context.getString(R.string.action_encrypt), task).show();
		}
		task.start();
		return task;
	}

	@Override
	public boolean execute() {
		// When getCurrent() is not this task, execute only calls start and returns true; the
		// locking runs only when it is this task.
		if (getCurrent() != this) {
			start();
			return true;
		}
		List<File> all = new ArrayList<File>();
		for (CommonFileEntry e : files) {
			collect(new File(e.getPath()), all);
		}
		progress.count = all.size();
		TaskExtensions.EncryptExtension answer = (TaskExtensions.EncryptExtension) createExtension(
				TaskExtensions.EncryptExtension.class, new Object[0]);
		// A missing or empty password ends the task with update code 1 and leaves every file
		// untouched.
		if (answer.password == null || answer.password.length() == 0) {
			onProgressUpdate(1, (Object) null);
			return false;
		}
		try {
			for (File f : all) {
				if (isCancelled()) {
					return false;
				}
				progress.name = f.getName();
				progress.path = f.getPath();
				publishProgress(progress);
				// The size is read before locking because lock deletes the plain file, after which
				// File.length() returns 0.
				progress.doneSize += f.length();
				String locked = lock(f, answer.password, answer.encryptFilename);
				if (!getParams().has("target")) putParam("target", locked); // the row opens the first item's lock
				progress.doneCount++;
				publishProgress(progress);
			}
		} catch (IOException | GeneralSecurityException e) {
			onProgressUpdate(10000, new TaskError.ErrorDetail(e.toString(), e));
			return false;
		}
		onProgressUpdate(0, (Object) null);
		return true;
	}

	private static void collect(File f, List<File> out) {
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File c : children) {
					collect(c, out);
				}
			}
		} else if (f.isFile() && !f.getName().endsWith(FileDecryptor.SUFFIX)) {
			out.add(f);
		}
	}

	/** Writes the locked file next to the original, removes the original; the locked path. */
	static String lock(File plain, String password, boolean hideName) throws IOException, GeneralSecurityException {
		SecureRandom random = new SecureRandom();
		byte[] salt = new byte[16];
		byte[] iv = new byte[16];
		random.nextBytes(salt);
		random.nextBytes(iv);
		byte[] key = FileDecryptor.deriveKey(password, salt);
		// With hidden names the file gets a random UUID with its four dashes removed, 32 hex
		// characters, plus the suffix.
		String name = hideName ? UUID.randomUUID().toString().replace("-", "") : plain.getName();
		File locked = new File(plain.getParentFile(), name + FileDecryptor.SUFFIX);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		InputStream in = new FileInputStream(plain);
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(locked));
			// The header stays unencrypted in this order: magic, version 1, hidden-name flag,
			// salt, IV, then the key check value.
			out.write(FileDecryptor.MAGIC);
			out.write(1);
			out.write(hideName ? 1 : 0);
			out.write(salt);
			out.write(iv);
			out.write(FileDecryptor.checkValue(key));
			DataOutputStream enc = new DataOutputStream(new CipherOutputStream(out, cipher));
			// Pointing out at the cipher stream lets finally close it, and the file under it, if
			// writing fails midway.
			out = enc;
			if (hideName) {
				byte[] nameBytes = plain.getName().getBytes("UTF-8");
				// The real name is stored inside the encrypted part as a two-byte length followed
				// by its UTF-8 bytes, ahead of the content.
				enc.writeShort(nameBytes.length);
				enc.write(nameBytes);
			}
			byte[] buf = new byte[64 * 1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				enc.write(buf, 0, n);
			}
			enc.close();
			// Closing writes the final padded block; out is cleared so that finally doesn't close
			// it a second time.
			out = null;
		} catch (IOException e) {
			// A partly written locked file is removed on an I/O error, and the plain file, not yet
			// deleted, stays as it was.
			locked.delete();
			throw e;
		} finally {
			SizeFormatter.closeQuietly(out);
			SizeFormatter.closeQuietly(in);
		}
		plain.delete();
		return locked.getPath();
	}
}
