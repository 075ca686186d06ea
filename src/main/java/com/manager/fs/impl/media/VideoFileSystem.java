/*
 * Points the inherited media-store listing at the videos table; getInstance hands out one shared
 * instance.
 */
package com.manager.fs.impl.media;

import android.provider.MediaStore;

/** The videos ("video://") of the media store, newest first. */
public class VideoFileSystem extends MediaFileSystem {
	private static final VideoFileSystem INSTANCE = new VideoFileSystem();

	private VideoFileSystem() {
		this.contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		this.dataColumn = MediaStore.Video.VideoColumns.DATA;
		// Used as the query's sort order, so the most recently changed videos come first.
		this.sortColumn = MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC";
	}

	public static VideoFileSystem getInstance() {
		return INSTANCE;
	}
}
