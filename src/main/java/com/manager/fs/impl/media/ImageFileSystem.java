package com.manager.fs.impl.media;

import android.provider.MediaStore;

import com.manager.fs.FileEntry3;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;

/** The pictures ("pic://") of the media store, newest first. */
public class ImageFileSystem extends MediaFileSystem {
	private static final ImageFileSystem INSTANCE = new ImageFileSystem();

	private ImageFileSystem() {
		this.contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		this.dataColumn = MediaStore.Images.ImageColumns.DATA;
		this.sortColumn = MediaStore.Images.ImageColumns.DATE_MODIFIED + " DESC";
	}

	public static ImageFileSystem getInstance() {
		return INSTANCE;
	}

	@Override
	protected String getSelection() {
		return null;
	}

	@Override
	protected FileEntry3 createEntry(File file) {
		return new LocalFileEntry(file);
	}
}
