package com.jalnolin.clean.util;

/**
 * Path helpers for file operations.
 */
public class FileUtil {

	/** A path on this device (not smb://, ftp://, a cloud drive ...). */
	public static boolean isLocalPath(String path) {
		return PathUtils.isLocalPath(path);
	}

	/** The folder part of a path ("/a/b/c.txt" gives "/a/b", "/a" gives "/"). */
	public static String getParentPath(String path) {
		return PathUtils.getParentPath(path);
	}
}
