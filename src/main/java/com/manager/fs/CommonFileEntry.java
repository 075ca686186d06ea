/*
 * Common contract for file entries: naming, paths, size, dates, type, capability checks, extras,
 * marking, sort order and visibility.
 */
package com.manager.fs;

public interface CommonFileEntry {

	String getName();
	void setName(String name);
	String getDisplayName();
	String getPath();
	long getSize();
	long getDateModified();
	FileKind getFileType();
	void setFileType(FileKind tp);
	boolean hasCapability(int cap);
	long getLastModified();
	long getCachedLastModified();
	Object getExtra(String key);
	Object putExtra(String key, Object value);
	boolean isMarked();
	int getSortOrder();
	void setSortOrder(int s);
	boolean isVisible();
	void setVisible(boolean visible);
	boolean isVirtual();
}
