/*
 * Points the inherited media-store listing at the videos table; getInstance hands out one shared
 * instance.
 */
package com.manager.fs.impl.media;

import android.provider.MediaStore;

/** The pictures ("pic://") of the media store, newest first. */
public class ImageFileSystem extends MediaFileSystem {
	private static final ImageFileSystem INSTANCE = new ImageFileSystem();

	private ImageFileSystem() {
		this.contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		this.dataColumn = MediaStore.Images.ImageColumns.DATA;
		// Used as the query's sort order, so the most recently changed pictures come first.
		this.sortColumn = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";
	}

	public static ImageFileSystem getInstance() {
		return INSTANCE;
	}
}
