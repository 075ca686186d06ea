/*
 * Accepts entries whose display name FileTypeUtil reports as an image, video or audio file, and
 * rejects null entries or names.
 */
package com.jalnolin.clean.pop.app.finder.data;

import com.jalnolin.clean.util.FileTypeUtil;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

public class MediaFileFilter implements FileEntryFilter {

	@Override
	public boolean accept(CommonFileEntry fe) {
		if (fe == null || fe.getDisplayName() == null) {
			return false;
		}
		
		String fileName = fe.getDisplayName();
		return FileTypeUtil.isImageFile(fileName)
				|| FileTypeUtil.isVideoFile(fileName)
				|| FileTypeUtil.isAudioFile(fileName);
	}

}
