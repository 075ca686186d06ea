package com.manager.fs.impl.media;

import android.content.ContentResolver;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnolin.clean.pop.FileExplorerApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the media store in step with file operations: new and changed paths are scanned,
 * removed paths are deleted from it. Failures come out as {@link MediaStoreInsertException}.
 */
public class MediaStoreHelper {

	private static Context context() {
		Context c = FileExplorerApplication.getAppContext();
		if (c == null) {
			throw new MediaStoreInsertException("no context");
		}
		return c;
	}

	private static Uri filesUri() {
		return MediaStore.Files.getContentUri("external");
	}

	/** Scans the paths (files or folders) so the store adds or refreshes them. */
	public static void insertPaths(List<String> paths, MediaScannerConnection.OnScanCompletedListener listener) {
		if (paths == null || paths.isEmpty()) {
			return;
		}
		try {
			MediaScannerConnection.scanFile(context(), paths.toArray(new String[0]), null, listener);
		} catch (RuntimeException e) {
			throw new MediaStoreInsertException(e.toString(), e);
		}
	}

	public static void insertFiles(List<String> paths, MediaScannerConnection.OnScanCompletedListener listener) {
		insertPaths(paths, listener);
	}

	public static void updateFiles(List<String> paths) {
		insertPaths(paths, null);
	}

	public static void updateDirectories(List<String> dirs) {
		insertPaths(dirs, null);
	}

	public static void insertMedia(String path) {
		insertPaths(single(path), null);
	}

	/** Deletes the rows of the given paths. */
	public static void removePaths(List<String> paths) {
		if (paths == null) {
			return;
		}
		for (String p : paths) {
			deleteMedia(p);
		}
	}

	public static void removeMediaFiles(List<String> paths, MediaScannerConnection.OnScanCompletedListener listener) {
		removePaths(paths);
	}

	/** Deletes the row of one path. */
	public static void deleteMedia(String path) {
		delete(MediaStore.MediaColumns.DATA + "=?", new String[]{trimSlash(path)});
	}

	/** Deletes the rows of a folder and of everything under it. */
	public static void deleteMediaDir(String dir) {
		String d = trimSlash(dir);
		delete(MediaStore.MediaColumns.DATA + "=? OR " + MediaStore.MediaColumns.DATA + " LIKE ? ESCAPE '\\'",
				new String[]{d, d.replace("%", "\\%").replace("_", "\\_") + "/%"});
	}

	/** A path got a new name: the old rows go and the new path is scanned. */
	public static void replaceMedia(String oldPath, String newPath) {
		deleteMediaDir(oldPath);
		insertMedia(newPath);
	}

	private static void delete(String where, String[] args) {
		try {
			ContentResolver cr = context().getContentResolver();
			cr.delete(filesUri(), where, args);
		} catch (RuntimeException e) {
			if (e instanceof MediaStoreInsertException) {
				throw e;
			}
			throw new MediaStoreInsertException(e.toString(), e);
		}
	}

	private static String trimSlash(String path) {
		return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
	}

	private static List<String> single(String path) {
		List<String> l = new ArrayList<String>(1);
		l.add(path);
		return l;
	}
}
