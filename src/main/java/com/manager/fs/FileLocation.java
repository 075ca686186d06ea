package com.manager.fs;

/**
 * An entry known by its path (or uri such as "log://") rather than read from a disk.
 */
public class FileLocation extends BaseFileEntry implements FileEntry {
	/** The root a filtered listing of this location is relative to; null when none. */
	protected String rootPath;

	public FileLocation(String path) {
		super(path);
	}

	public FileLocation(String uri, FileKind kind, String name) {
		super(uri, kind);
		this.name = name;
	}

	public FileLocation(String path, String rootPath, FileKind kind, Object extra) {
		super(path, kind);
		this.rootPath = rootPath;
		if (extra != null) {
			putExtra("location_extra", extra);
		}
	}

	public String getRootPath() {
		return rootPath;
	}
}
