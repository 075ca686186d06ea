/*
 * Wraps a content-provider Uri as a file entry. fromUri fills in the name and size from a
 * MediaStore query and the MIME type from the resolver. Deletion and stream opening both go
 * through the application's ContentResolver.
 */
package com.manager.fs;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.manager.fs.util.SizeFormatter;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class ContentFile extends BaseFileEntry implements Deletable, StreamSource {
	
	private static final String[] PROJECTION = new String[]{
		MediaStore.MediaColumns.DISPLAY_NAME,
		MediaStore.MediaColumns.SIZE
	};

	private Uri uri;
	private String mimeType;

	private ContentFile(Uri uri, String name, String mimeType, long size) {
		super(uri.toString());
		this.uri = uri;
		this.name = name;
		this.mimeType = mimeType;
		this.size = size;
	}

	public static ContentFile fromUri(ContentResolver cr, Uri uri) {
		Cursor cursor = null;
		try {
			// Column indices 0 and 1 below follow the PROJECTION order: display name, then size.
			cursor = cr.query(uri, PROJECTION, null, null, null);
			// A null cursor, an empty result or any exception yields null instead of an entry; the
			// cursor is closed in every case.
			if (cursor == null)
				return null;
			if (!cursor.moveToFirst())
				return null;
			String name = cursor.getString(0);
			long size = cursor.getLong(1);
			String mimeType = cr.getType(uri);
			return new ContentFile(uri, name, mimeType, size);
		} catch (Exception e) {
			return null;
		} finally {
			SizeFormatter.closeQuietly(cursor);
		}
	}
	
	@Override
	public boolean delete() {
		Context context = FileExplorerApplication.getAppContext();
		int r = context.getContentResolver().delete(uri, null, null);
		// Succeeds only when exactly one row was deleted.
		return r == 1;
	}

	@Override
	public InputStream openInputStream() throws FileNotFoundException {
		Context context = FileExplorerApplication.getAppContext();
		InputStream input = context.getContentResolver().openInputStream(uri);
		return input;
	}
}
