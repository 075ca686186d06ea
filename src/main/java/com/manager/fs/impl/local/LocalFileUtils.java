package com.manager.fs.impl.local;

import java.io.File;

/**
 * Checks on paths of this device.
 */
public class LocalFileUtils {
	public static boolean exists(String path) {
		return path != null && new File(path).exists();
	}
}
