package com.manager.fs.impl.local;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.io.File;

/**
 * Entries and folders of paths on this device.
 */
public class LocalFileSystem {

	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}

	/** Makes the folder (and with parents, the missing folders above it); throws when it cannot. */
	public static boolean mkdirs(String path, boolean parents) {
		File dir = new File(path);
		if (dir.isDirectory()) {
			return true;
		}
		boolean made = parents ? dir.mkdirs() : dir.mkdir();
		if (!made && !dir.isDirectory()) {
			throw new FileSystemException("cannot make folder " + path);
		}
		return true;
	}

	/** The entry of a path; a path that does not exist (yet) gives an entry by name only. */
	public static CommonFileEntry fromPath(String path) {
		return FileSystemManager.getFile(path, false, true);
	}

	public static CommonFileEntry getFileEntry(String path) {
		return fromPath(path);
	}
}
