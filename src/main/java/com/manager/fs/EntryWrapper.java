package com.manager.fs;

/**
 * The entry of a path as a copy or move target; reads the path's kind, size and date when
 * it is on this device.
 */
public class EntryWrapper extends BaseFileEntry implements FileEntry {

	public EntryWrapper(String path) {
		super(path);
		java.io.File f = new java.io.File(path);
		if (f.exists()) {
			this.fileType = f.isDirectory() ? FileKind.DIRECTORY : FileKind.FILE;
			this.size = f.isDirectory() ? 0 : f.length();
			this.dateModified = f.lastModified();
		}
	}
}
