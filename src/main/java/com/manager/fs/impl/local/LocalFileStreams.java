package com.manager.fs.impl.local;

import android.content.Context;
import android.net.Uri;

import com.manager.fs.FileSystemException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Opens content for reading: a content:// uri through the resolver, anything else as a file.
 */
public class LocalFileStreams {
	public static InputStream openInputStream(Context context, String path) {
		try {
			if (path.startsWith("content://")) {
				return context.getContentResolver().openInputStream(Uri.parse(path));
			}
			return new FileInputStream(path.startsWith("file://") ? path.substring(7) : path);
		} catch (IOException e) {
			throw new FileSystemException(e.getMessage(), e);
		}
	}
}
