package com.jalnolin.clean.util;

/**
 * Path helpers for file operations.
 */
public class FileUtil {

	/** A path on this device (not smb://, ftp://, a cloud drive ...). */
	public static boolean isLocalPath(String path) {
		return path != null && (path.startsWith("/") || path.startsWith("file://"));
	}

	/** The folder part of a path ("/a/b/c.txt" gives "/a/b", "/a" gives "/"). */
	public static String getParentPath(String path) {
		if (path == null) {
			return null;
		}
		String p = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
		int slash = p.lastIndexOf('/');
		if (slash < 0) {
			return null;
		}
		return slash == 0 ? "/" : p.substring(0, slash);
	}
}
