package com.manager.fs.util;

import android.os.Environment;
import android.os.StatFs;

import com.manager.fs.CommonFileEntry;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Size text, storage figures and small file helpers.
 */
public class SizeFormatter {
	private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB", "PB"};
	private static final String INVALID_NAME_CHARS = "\\/:*?\"<>|";

	/** "1.5 MB" style text of a byte count (two decimals at most). */
	public static String formatSize(long bytes) {
		return format(bytes, "#,##0.##", " ");
	}

	/** The same as {@link #formatSize(long)}. */
	public static String format(long bytes) {
		return formatSize(bytes);
	}

	/** Short form without the space and with one decimal at most: "1.5MB". */
	public static String formatSizeCompact(long bytes) {
		return format(bytes, "#,##0.#", "");
	}

	private static String format(long bytes, String pattern, String sep) {
		if (bytes < 0) {
			bytes = 0;
		}
		int unit = 0;
		double value = bytes;
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return new DecimalFormat(pattern).format(value) + sep + UNITS[unit];
	}

	/** Sum of the sizes of the entries (unknown sizes count 0). */
	public static long getTotalSize(List<CommonFileEntry> files) {
		long total = 0;
		if (files != null) {
			for (CommonFileEntry f : files) {
				if (f != null && f.getSize() > 0) {
					total += f.getSize();
				}
			}
		}
		return total;
	}

	// ---- storage ----

	/**
	 * {total blocks, available blocks, block size} of the storage holding the path, or null when
	 * it cannot be read.
	 */
	public static long[] getStorageStats(String path) {
		try {
			StatFs fs = new StatFs(path);
			return new long[]{fs.getBlockCountLong(), fs.getAvailableBlocksLong(), fs.getBlockSizeLong()};
		} catch (Exception e) {
			return null;
		}
	}

	public static long[] getStorageInfo(String path) {
		return getStorageStats(path);
	}

	public static long[] getBlockStats(String path) {
		return getStorageStats(path);
	}

	public static long[] getBlockInfo(String path) {
		return getStorageStats(path);
	}

	public static long[] getStatFs(String path) {
		return getStorageStats(path);
	}

	/** Total bytes of the storage holding the path (0 when unknown). */
	public static long getTotalBytes(String path) {
		long[] s = getStorageStats(path);
		return s == null ? 0 : s[0] * s[2];
	}

	/** The size as a share of the total, in ten-thousandths. */
	public static long weightedSize(long size, long totalBytes) {
		if (totalBytes <= 0 || size <= 0) {
			return 0;
		}
		return (long) (size * 10000.0 / totalBytes);
	}

	/**
	 * The path below its storage root ("/storage/emulated/0/Android/data" gives
	 * "/Android/data"), or null when the path is on no known storage.
	 */
	public static String getRelativePath(String path) {
		if (path == null) {
			return null;
		}
		String[] roots = {Environment.getExternalStorageDirectory().getPath(), "/sdcard", "/mnt/sdcard"};
		for (String root : roots) {
			if (path.equals(root)) {
				return "/";
			}
			if (path.startsWith(root + "/")) {
				return path.substring(root.length());
			}
		}
		if (path.startsWith("/storage/")) {
			int slash = path.indexOf('/', "/storage/".length());
			if (slash > 0) {
				return path.substring(slash);
			}
		}
		return null;
	}

	public static String toRelativePath(String path) {
		return getRelativePath(path);
	}

	/** The entry is shared through a net disk link. */
	public static boolean isShared(CommonFileEntry file) {
		return file != null && Boolean.TRUE.equals(file.getExtra("is_shared"));
	}

	// ---- names ----

	/** A name can be used for a file: not empty, not "." or "..", none of \ / : * ? " < > |. */
	public static boolean isValidFileName(String name) {
		if (name == null || name.trim().length() == 0 || ".".equals(name) || "..".equals(name)) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < 0x20 || INVALID_NAME_CHARS.indexOf(c) >= 0) {
				return false;
			}
		}
		return true;
	}

	/** A folder path ("/sdcard/out/", as the extract dialog passes) is valid when each of its names is. */
	public static boolean isValidFolderPath(String path) {
		for (String part : path.split("/")) {
			if (part.length() > 0 && !isValidFileName(part)) {
				return false;
			}
		}
		return true;
	}

	/** The name without its last extension ("a.tar.gz" gives "a.tar"). */
	public static String removeExtension(String name) {
		if (name == null) {
			return null;
		}
		int dot = name.lastIndexOf('.');
		int slash = name.lastIndexOf('/');
		return dot > slash + 1 ? name.substring(0, dot) : name;
	}

	/** The file name of a path without its extension. */
	public static String getBaseName(String path) {
		if (path == null) {
			return null;
		}
		String p = path.endsWith("/") && path.length() > 1 ? path.substring(0, path.length() - 1) : path;
		return removeExtension(p.substring(p.lastIndexOf('/') + 1));
	}

	/** A new file name from the current time, e.g. "20240131_235959_123". */
	public static String generateFileName() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
	}

	// ---- files ----

	/** The app's cache folder (the runtime's temp folder). */
	private static File cacheDir() {
		return new File(System.getProperty("java.io.tmpdir"));
	}

	/** A file under the cache folder; its parent folders are made. */
	public static File getCacheFile(String relativePath) {
		File f = new File(cacheDir(), relativePath);
		File parent = f.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		return f;
	}

	public static String getCachePath(String relativePath) {
		return getCacheFile(relativePath).getPath();
	}

	public static File getFile(String path) {
		return new File(path);
	}

	/** Deletes a file or a folder with everything in it; true when nothing is left. */
	public static boolean delete(File file) {
		if (file == null || !file.exists()) {
			return true;
		}
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File c : children) {
					delete(c);
				}
			}
		}
		return file.delete();
	}

	/** Writes the stream to the file and closes both; true when all was written. */
	public static boolean copyToFile(InputStream in, File file) {
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte[] buf = new byte[16 * 1024];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	public static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception e) {
			// nothing to do
		}
	}
}
