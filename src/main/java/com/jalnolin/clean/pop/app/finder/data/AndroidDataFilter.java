/*
 * Rejects file entries whose display name is a storage path containing "Android/data/", and
 * rejects null entries or names; all other entries are accepted.
 */
package com.jalnolin.clean.pop.app.finder.data;

import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

public class AndroidDataFilter implements FileEntryFilter {

	@Override
	public boolean accept(CommonFileEntry fe) {
		if (fe == null || fe.getDisplayName() == null) {
			return false;
		}
		
		boolean isAndroidData = false;
		String fullPath = fe.getDisplayName();
		// Both tests must pass, so a path containing that segment is still accepted when PathUtils
		// does not report it as a storage path.
		if (PathUtils.isStoragePath(fullPath)) {
			if (fullPath.contains("Android/data/")) {
				isAndroidData = true;
			}
		}
		
		return !isAndroidData;
	}

}
