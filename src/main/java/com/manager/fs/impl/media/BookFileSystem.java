package com.manager.fs.impl.media;

import android.content.Context;
import android.provider.MediaStore;

import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.TypedMap;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

import java.util.List;

/**
 * The documents ("book://"): the media store's files that are not media and whose ending is one of
 * the document formats set in the settings (by default every document type, category 4).
 */
public class BookFileSystem extends MediaFileSystem {
	private static final BookFileSystem INSTANCE = new BookFileSystem();

	protected BookFileSystem() {
		this.contentUri = MediaStore.Files.getContentUri("external");
		this.dataColumn = MediaStore.Files.FileColumns.DATA;
		this.sortColumn = MediaStore.Files.FileColumns.DATA;
	}

	public static BookFileSystem getInstance() {
		return INSTANCE;
	}

	@Override
	protected String getSelection() {
		return MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_NONE;
	}

	@Override
	public List<CommonFileEntry> listFiles(Context context, CommonFileEntry dir, final FileEntryFilter filter, TypedMap args) {
		return super.listFiles(context, dir, new FileEntryFilter() {
			@Override
			public boolean accept(CommonFileEntry file) {
				return accepts(file.getName()) && (filter == null || filter.accept(file));
			}
		}, args);
	}

	/** Whether a file of this name is listed: a document format of the settings. */
	protected boolean accepts(String name) {
		return FileTypeUtil.isDocumentFile(name);
	}
}
