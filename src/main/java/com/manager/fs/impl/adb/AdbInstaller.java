package com.manager.fs.impl.adb;

import android.content.Context;

import java.util.Locale;

/**
 * Installing apps on another device over ADB, and the keys of ADB servers. This build carries
 * no ADB client, so ADB is not offered and an install reports why it cannot run.
 */
public class AdbInstaller {
	private static final String SCHEME = "adb://";
	private static final int DEFAULT_PORT = 5555;

	/** Whether ADB connections can be made from this device. */
	public static boolean isSupported() {
		return false;
	}

	/** Installs the apk at apkPath through ADB; the error text, or null when it was installed. */
	public static String install(Context context, String apkPath) {
		return "ADB is not available on this device: " + apkPath;
	}

	/** "adb://Host" and "adb://host:5555/" both become "adb://host:5555". */
	public static String normalizeAdbPath(String path) {
		if (path == null || !path.toLowerCase(Locale.ROOT).startsWith(SCHEME)) {
			return path;
		}
		String rest = path.substring(SCHEME.length());
		int slash = rest.indexOf('/');
		if (slash >= 0) {
			rest = rest.substring(0, slash);
		}
		rest = rest.toLowerCase(Locale.ROOT);
		if (rest.indexOf(':') < 0) {
			rest = rest + ":" + DEFAULT_PORT;
		}
		return SCHEME + rest;
	}
}
