package com.jalnolin.clean.pop.utils;

import android.os.Environment;

import com.manager.fs.impl.media.MediaStoreHelper;

import controlfile.PathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers what the media library must learn about after files appeared, and rescans storage.
 */
public class MediaScanUtil {

	/**
	 * Walks a file or folder: folders go to dirs (and empty ones to folders), files to files, and
	 * pictures, music and video to media. Returns the OR of the files' category flags.
	 */
	public static int collectPaths(File file, List<String> dirs, List<String> files, List<String> folders, List<String> media) {
		if (file.isDirectory()) {
			dirs.add(file.getAbsolutePath());
			File[] children = file.listFiles();
			if (children == null || children.length == 0) {
				folders.add(file.getAbsolutePath());
				return 0;
			}
			int flags = 0;
			for (File c : children) {
				flags |= collectPaths(c, dirs, files, folders, media);
			}
			return flags;
		}
		String path = file.getAbsolutePath();
		files.add(path);
		int category = PathUtils.getCategory(path);
		if (category == 2 || category == 4 || category == 8) {
			media.add(path);
		}
		return category;
	}

	/** Rescans every picture, music and video file on the device's storage. */
	public static void scanAll() {
		List<String> media = new ArrayList<String>();
		collectPaths(Environment.getExternalStorageDirectory(), new ArrayList<String>(), new ArrayList<String>(),
				new ArrayList<String>(), media);
		MediaStoreHelper.insertPaths(media, null);
	}
}
