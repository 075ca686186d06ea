package com.manager.fs.impl.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.jalnolin.clean.util.TypedMap;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A view of one media-store table (audio, video, pictures...): lists the files the store knows
 * that still exist, in the table's sort order.
 */
public abstract class MediaFileSystem {
	protected Uri contentUri;
	protected String dataColumn;
	protected String sortColumn;

	/** The rows to take (null for all). */
	protected String getSelection() {
		return null;
	}

	/** The entry of one listed file. */
	protected CommonFileEntry createEntry(File file) {
		return new LocalFileEntry(file);
	}

	/** The table's files that exist and pass the filter. */
	public List<CommonFileEntry> listFiles(Context context, CommonFileEntry dir, FileEntryFilter filter, TypedMap args) {
		List<CommonFileEntry> result = new ArrayList<CommonFileEntry>();
		Cursor c = null;
		try {
			c = context.getContentResolver().query(contentUri, new String[]{dataColumn}, getSelection(), null, sortColumn);
			if (c == null) {
				return result;
			}
			while (c.moveToNext()) {
				String path = c.getString(0);
				if (path == null) {
					continue;
				}
				File f = new File(path);
				if (!f.isFile()) {
					continue;
				}
				CommonFileEntry e = createEntry(f);
				if (filter == null || filter.accept(e)) {
					result.add(e);
				}
			}
		} finally {
			SizeFormatter.closeQuietly(c);
		}
		return result;
	}
}
