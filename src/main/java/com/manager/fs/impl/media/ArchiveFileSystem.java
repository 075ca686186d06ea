package com.manager.fs.impl.media;

import com.jalnolin.clean.util.FileTypeUtil;

/** The archives ("archive://" alone): the media store's files that are not media and whose name is an archive. */
public class ArchiveFileSystem extends BookFileSystem {
	private static final ArchiveFileSystem INSTANCE = new ArchiveFileSystem();

	public static ArchiveFileSystem getInstance() {
		return INSTANCE;
	}

	@Override
	protected boolean accepts(String name) {
		return FileTypeUtil.isArchive(name);
	}
}
