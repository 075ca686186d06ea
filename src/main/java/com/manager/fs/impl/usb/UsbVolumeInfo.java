package com.manager.fs.impl.usb;

import android.os.StatFs;

import java.util.ArrayList;
import java.util.List;

/**
 * USB storage volumes the app opened through its own USB access (its root path and name). None
 * are opened in this build, so look-ups find nothing; space is read from the mounted path.
 */
public class UsbVolumeInfo {
	private static final List<UsbVolumeInfo> VOLUMES = new ArrayList<UsbVolumeInfo>();

	private final String path;
	private final String name;

	private UsbVolumeInfo(String path, String name) {
		this.path = path;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** The volume whose root holds the path, or null. */
	public static UsbVolumeInfo findByPath(String path) {
		if (path == null) {
			return null;
		}
		synchronized (VOLUMES) {
			for (UsbVolumeInfo v : VOLUMES) {
				if (path.equals(v.path) || path.startsWith(v.path.endsWith("/") ? v.path : v.path + "/")) {
					return v;
				}
			}
		}
		return null;
	}

	public static UsbVolumeInfo getVolume(String path) {
		return findByPath(path);
	}

	/** {free bytes, total bytes} of the storage at the path. */
	public static long[] getStorageSpace(String path) throws UsbFsException {
		try {
			StatFs fs = new StatFs(path);
			return new long[]{fs.getAvailableBytes(), fs.getTotalBytes()};
		} catch (IllegalArgumentException e) {
			throw new UsbFsException(UsbFsException.ERROR_CODE.USB_ERROR_INIT_FAIL, e.getMessage());
		}
	}
}
