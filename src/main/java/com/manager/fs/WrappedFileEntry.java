package com.manager.fs;

/**
 * An entry that shows another entry under its own scheme (e.g. "apk://" + the inner path):
 * name, size, date and kind are the inner entry's.
 */
public abstract class WrappedFileEntry extends BaseFileEntry {
	protected final CommonFileEntry data;

	public WrappedFileEntry(CommonFileEntry data) {
		super(data.getPath(), data.getPath(), data.getFileType());
		this.data = data;
		this.name = data.getName();
		this.size = data.getSize();
		this.dateModified = data.getDateModified();
	}

	/** The scheme put before the inner entry's path. */
	protected abstract String getPathPrefix();

	@Override
	public String getPath() {
		String p = data.getPath();
		return p.startsWith(getPathPrefix()) ? p : getPathPrefix() + p;
	}

	@Override
	public String getDisplayName() {
		return data.getDisplayName();
	}
}
