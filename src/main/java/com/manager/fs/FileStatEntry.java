package com.manager.fs;

/**
 * A stat record of one path, filled field by field by listers (local and SMB).
 */
public class FileStatEntry extends BaseFileEntry {
	public String name;
	public String path;
	public String permissions;
	public String typeName;
	public boolean directory;
	public boolean symlink;
	public boolean readable = true;
	public boolean writable = true;
	public boolean hidden;
	public long size;
	public long dateModified;
	public long modifiedTime;
	public long createdTime;
	public long blockCount;
	public int linkCount;
	public int fileCount;
	public int folderCount;
	private int type;

	public FileStatEntry(String path) {
		super(path);
		this.path = path;
	}

	/** 0 file, 1 directory, other values as the lister defines them. */
	public void setType(int type) {
		this.type = type;
		this.directory = type == 1;
	}

	public int getType() {
		return type;
	}

	@Override
	public String getName() {
		return name != null ? name : super.getName();
	}

	@Override
	public String getPath() {
		return path;
	}

	@Override
	public long getSize() {
		return size;
	}

	@Override
	public long getDateModified() {
		return dateModified;
	}

	@Override
	protected FileKind getDefaultFileType() {
		return directory ? FileKind.DIRECTORY : FileKind.FILE;
	}
}
