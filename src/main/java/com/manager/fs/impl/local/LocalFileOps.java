package com.manager.fs.impl.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.manager.fs.FileStatEntry;
import com.manager.fs.FileSystemException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * Plain-Java file operations on this device: directory listing and stat, random-access handles,
 * streams, and the small int framing of the helper socket protocol.
 */
public class LocalFileOps {

	/**
	 * Lists a directory: first the directory itself, then each child, through
	 * {@link LocalFileScanner#addEntryFromLine}, which takes an "ls -l" style mode string.
	 */
	public static void listDirectory(String path, Object state) {
		File dir = new File(path);
		File[] children = dir.listFiles();
		if (children == null) {
			throw new FileSystemException("cannot list " + path);
		}
		LocalFileScanner scanner = LocalFileScanner.getInstance(null);
		scanner.addEntryFromLine(mode(dir), 0, (int) (dir.lastModified() / 1000), 1, dir.getName(), state);
		for (File f : children) {
			scanner.addEntryFromLine(mode(f), f.length(), (int) (f.lastModified() / 1000), 1, f.getName(), state);
		}
	}

	/** "drwxr-x---" style mode: type letter (d, -, l, e for a link to a folder) and nine rights. */
	static String mode(File f) {
		boolean link = isSymlink(f);
		char type = f.isDirectory() ? (link ? 'e' : 'd') : (link ? 'l' : '-');
		StringBuilder sb = new StringBuilder().append(type);
		String rwx = (f.canRead() ? "r" : "-") + (f.canWrite() ? "w" : "-") + (f.canExecute() ? "x" : "-");
		sb.append(rwx).append(rwx).append("---");
		return sb.toString();
	}

	private static boolean isSymlink(File f) {
		try {
			File parent = f.getParentFile();
			File canon = parent == null ? f : new File(parent.getCanonicalFile(), f.getName());
			return !canon.getCanonicalFile().equals(canon.getAbsoluteFile());
		} catch (IOException e) {
			return false;
		}
	}

	/** The stat record of a path, or null when nothing is there. */
	public static Object getFileInfo(String path) {
		return stat(path);
	}

	/** The stat record of a path, or null when nothing is there. */
	public static FileStatEntry stat(String path) {
		File f = new File(path);
		if (!f.exists()) {
			return null;
		}
		FileStatEntry e = new FileStatEntry(f.getPath());
		e.name = f.getName();
		e.directory = f.isDirectory();
		e.setType(e.directory ? 1 : 0);
		e.symlink = isSymlink(f);
		e.size = e.directory ? 0 : f.length();
		e.dateModified = f.lastModified();
		e.modifiedTime = e.dateModified;
		e.readable = f.canRead();
		e.writable = f.canWrite();
		e.hidden = f.getName().startsWith(".");
		e.permissions = mode(f).substring(1);
		e.blockCount = e.directory ? 8 : (e.size + 511) / 512;
		e.linkCount = 1;
		return e;
	}

	// ---- random access handles ----

	/** Opens a file for reading and seeking; null when it cannot be opened. */
	public static Object open(String path) {
		try {
			return new RandomAccessFile(path, "r");
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/** Reads into buf; the count read, or -1 at the end. */
	public static int read(Object handle, byte[] buf, int off, int len) throws IOException {
		return ((RandomAccessFile) handle).read(buf, off, len);
	}

	/** Moves the position (whence 0 from the start, 1 from here, 2 from the end); the new position. */
	public static long seek(Object handle, long offset, int whence) throws IOException {
		RandomAccessFile raf = (RandomAccessFile) handle;
		long base = whence == 1 ? raf.getFilePointer() : whence == 2 ? raf.length() : 0;
		raf.seek(base + offset);
		return raf.getFilePointer();
	}

	public static void close(Object handle) {
		try {
			((RandomAccessFile) handle).close();
		} catch (IOException e) {
			// already closed
		}
	}

	// ---- streams ----

	public static InputStream openInputStream(String path) {
		try {
			return new FileInputStream(path);
		} catch (FileNotFoundException e) {
			throw new FileSystemException(e.getMessage(), e);
		}
	}

	public static OutputStream openOutputStream(String path) {
		try {
			return new FileOutputStream(path);
		} catch (FileNotFoundException e) {
			throw new FileSystemException(e.getMessage(), e);
		}
	}

	// ---- helper socket framing (big-endian ints) ----

	public static void writeInt(OutputStream out, int v) throws IOException {
		out.write(new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
		out.flush();
	}

	public static int readInt(InputStream in) throws IOException {
		int v = 0;
		for (int i = 0; i < 4; i++) {
			int b = in.read();
			if (b < 0) {
				throw new IOException("end of stream");
			}
			v = (v << 8) | b;
		}
		return v;
	}

	// ---- device ----

	/** Whether a su binary is there (root access can be asked for). */
	public static boolean hasRoot(boolean check) {
		String[] places = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};
		for (String p : places) {
			if (new File(p).exists()) {
				return true;
			}
		}
		return false;
	}

	/** 1 when the app runs for a secondary user of the device, else 0. */
	public static int getUserMode() {
		return android.os.Process.myUid() / 100000 > 0 ? 1 : 0;
	}

	/** Re-reads the folder the main screen shows; other screens have nothing to refresh. */
	public static void refresh(Activity activity) {
		if (activity instanceof FileExplorerActivity) {
			((FileExplorerActivity) activity).refresh();
		}
	}

	/** Shows the list of tasks on the main screen. */
	public static void showTaskDetail(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("task://"));
		intent.setClass(context, FileExplorerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}
}
