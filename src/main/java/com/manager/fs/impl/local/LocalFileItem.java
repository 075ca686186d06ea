package com.manager.fs.impl.local;

import com.manager.fs.BaseFileEntry;

/**
 * An entry filled from a directory listing line (name, kind, size, date, rights).
 */
public class LocalFileItem extends BaseFileEntry {
	private final boolean symlink;
	private String permissions;

	public LocalFileItem(String path, boolean symlink) {
		super(path);
		this.symlink = symlink;
	}

	public void setLastModified(long time) {
		setDateModified(time);
	}

	/** "rwxr-x---" style rights. */
	public void setPermissions(String permissions) {
		this.permissions = permissions;
	}
}
