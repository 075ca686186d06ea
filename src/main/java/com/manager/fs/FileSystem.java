package com.manager.fs;

import com.jalnolin.clean.util.TypedMap;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * A provider of entries under some paths (the local disk, a cached category...).
 */
public interface FileSystem {
	List<CommonFileEntry> listFiles(CommonFileEntry parent, FileEntryFilter filter, TypedMap params);

	boolean canRead(String path);

	boolean canWrite(String path);

	OutputStream createOutputStream(String path, boolean append);

	InputStream openInputStream(String path);

	OutputStream openOutputStream(String path, TypedMap params);

	CommonFileEntry getEntry(String path);
}
