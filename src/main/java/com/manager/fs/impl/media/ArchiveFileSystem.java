package com.manager.fs.impl.media;

import android.content.Context;
import android.provider.MediaStore;

import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.TypedMap;
import com.manager.fs.FileEntry3;
import com.manager.fs.FileFilter2;

import java.util.List;

/** The archives ("archive://" alone): the media store's files that are not media and whose name is an archive. */
public class ArchiveFileSystem extends MediaFileSystem {
	private static final ArchiveFileSystem INSTANCE = new ArchiveFileSystem();

	private ArchiveFileSystem() {
		this.contentUri = MediaStore.Files.getContentUri("external");
		this.dataColumn = MediaStore.Files.FileColumns.DATA;
		this.sortColumn = MediaStore.Files.FileColumns.DATA;
	}

	public static ArchiveFileSystem getInstance() {
		return INSTANCE;
	}

	@Override
	protected String getSelection() {
		return MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
	}

	@Override
	public List<FileEntry3> listFiles(Context context, FileEntry3 dir, final FileFilter2 filter, TypedMap args) {
		return super.listFiles(context, dir, new FileFilter2() {
			@Override
			public boolean accept(FileEntry3 file) {
				return FileTypeUtil.isArchive(file.getName()) && (filter == null || filter.accept(file));
			}
		}, args);
	}
}
