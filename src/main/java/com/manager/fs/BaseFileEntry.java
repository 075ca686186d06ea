/*
 * Holds a file entry's path, name, type, size, dates, flags and lazily created extras, and serves
 * as the common base for CommonFileEntry implementations. The name and type are resolved on first
 * read and cached in fields; setName rewrites both paths to match. Equality and hashing follow the
 * normalized path, so entries of different classes with the same path are equal.
 */
package com.manager.fs;

import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.util.PathUtils;

public class BaseFileEntry implements CommonFileEntry {

	protected String name;
	protected FileKind fileType = FileKind.NOT_SET;
	/**
	 * -1 means the value has not been set.
	 */
	protected long size = -1;
	protected long dateModified = -1;
	protected long cachedDateModified = -1;
	protected TypedMap extras = null;

	protected boolean marked = false;
	protected String rawPath;
	protected String extraName = null;
	protected String path;
	/**
	 * -2 means no order has been assigned; setName resets to it.
	 */
	protected int sortOrder = -2;
	protected boolean visible = true;

	private boolean readable = true;
	private boolean writable = true;
	private boolean deletable = true;

	public BaseFileEntry() {
	}

	public BaseFileEntry(String path) {
		this.rawPath = path;
		this.path = path;
	}

	public BaseFileEntry(String rawPath, String absPath) {
		this.rawPath = rawPath;
		this.path = absPath;
	}

	public BaseFileEntry(String rawPath, String absPath, FileKind fileType) {
		this(rawPath, absPath);
		this.fileType = fileType;
	}

	@Override
	public String getName() {
		if (this.name == null)
			this.name = PathUtils.getFileName(this.path);
		if (this.name == null)
			this.name = "";
		return this.name;
	}

	@Override
	public void setName(String name) {
		if ((this.name == null) && (name == null))
			return;
		if ((this.name != null) && (this.name.equals(name)))
			return;
		if (this.name != null) {
			// Replaces the last occurrence of the old name in each path, e.g. "/a/b.txt" renamed
			// from "b.txt" to "c.txt" becomes "/a/c.txt". When no name was set yet, only the field
			// changes and the paths stay as they are.
			this.rawPath = (this.rawPath.substring(0, this.rawPath.lastIndexOf(this.name)) + name);
			this.path = (this.path.substring(0, this.path.lastIndexOf(this.name)) + name);
		}
		this.name = name;
		this.sortOrder = -2;
	}

	public BaseFileEntry(String rawPath, FileKind type) {
		this(rawPath);
		this.fileType = type;
	}

	@Override
	public String getDisplayName() {
		return PathUtils.getDisplayPath(this.rawPath);
	}

	@Override
	public String getPath() {
		return this.path;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof CommonFileEntry)) {
			return false;
		}
		CommonFileEntry fi = (CommonFileEntry) o;
		// Compares by PathUtils.isSamePath against any CommonFileEntry, so different classes with the
		// same path are equal. An entry with a null path equals only itself.
		return (this.path != null) && (PathUtils.isSamePath(this.path, fi.getPath()));
	}

	@Override
	public int hashCode() {
		// Hashes the normalized path that equals compares, so equal entries hash alike.
		return (this.path != null) ? PathUtils.normalizePath(this.path).hashCode() : super.hashCode();
	}

	@Override
	public long getSize() {
		return this.size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	@Override
	public long getDateModified() {
		return this.dateModified;
	}

	public void setDateModified(long dateModified) {
		this.dateModified = dateModified;
	}

	@Override
	public FileKind getFileType() {
		if (this.fileType == FileKind.NOT_SET) {
			// Resolved once through getDefaultFileType; the base version returns the field itself,
			// so the type stays NOT_SET unless a subclass overrides it.
			this.fileType = getDefaultFileType();
		}
		return this.fileType;
	}

	@Override
	public boolean hasCapability(int capId) {
		// Capability ids are single values 1, 2 and 4; any other value, including combinations
		// such as 3, returns false.
		switch (capId) {
		case 1:
			return canRead();
		case 2:
			return canWrite();
		case 4:
			return canDelete();
		}
		return false;
	}

	@Override
	public long getLastModified() {
		return getDateModified();
	}

	@Override
	public long getCachedLastModified() {
		// Snapshots the date on first use, so later setDateModified calls are not seen; while the
		// date is still -1, each call reads it again.
		if (this.cachedDateModified == -1) {
			this.cachedDateModified = getDateModified();
		}
		return this.cachedDateModified;
	}

	@Override
	public String toString() {
		return getPath();
	}

	protected boolean canRead() {
		return this.readable;
	}

	protected boolean canWrite() {
		return this.writable;
	}

	public void setWritable(boolean canWrite) {
		this.writable = canWrite;
	}

	protected boolean canDelete() {
		return this.deletable;
	}

	@Override
	public void setFileType(FileKind fileType) {
		this.fileType = fileType;
	}

	@Override
	public Object getExtra(String key) {
		return this.extras != null ? this.extras.get(key) : null;
	}

	@Override
	public Object putExtra(String key, Object value) {
		// The map is created only on the first put, so getExtra returns null until then.
		if (this.extras == null) {
			this.extras = new TypedMap();
		}
		return this.extras.put(key, value);
	}

	protected FileKind getDefaultFileType() {
		return this.fileType;
	}

	@Override
	public boolean isMarked() {
		return this.marked;
	}

	@Override
	public int getSortOrder() {
		return this.sortOrder;
	}

	@Override
	public void setSortOrder(int order) {
		this.sortOrder = order;
	}

	@Override
	public boolean isVisible() {
		return this.visible;
	}

	@Override
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	@Override
	public boolean isVirtual() {
		return false;
	}
}
