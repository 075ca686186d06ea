package com.manager.io.model;

import java.io.File;

/**
 * An entry inside an archive, named by its path within the archive, and whether its content is
 * encrypted.
 */
public class ArchiveEntryFile extends File {
	private final boolean encrypted;

	public ArchiveEntryFile(String path, boolean encrypted) {
		super(path);
		this.encrypted = encrypted;
	}

	public boolean isEncrypted() {
		return encrypted;
	}

	// An entry of an archive's tree: it answers from the archive, not from the disk.
	private boolean directory;
	private long size;
	private long time;
	private ArchiveEntryFile parent;
	private final java.util.List<ArchiveEntryFile> children = new java.util.ArrayList<>();

	public ArchiveEntryFile(String path, boolean encrypted, boolean directory, long size, long time) {
		this(path, encrypted);
		this.directory = directory;
		this.size = size;
		this.time = time;
	}

	public void addChild(ArchiveEntryFile child) {
		child.parent = this;
		children.add(child);
	}

	@Override
	public boolean isDirectory() {
		return directory;
	}

	@Override
	public boolean isFile() {
		return !directory;
	}

	@Override
	public boolean exists() {
		return true;
	}

	@Override
	public long length() {
		return size;
	}

	@Override
	public long lastModified() {
		return time;
	}

	@Override
	public File getParentFile() {
		return parent;
	}

	@Override
	public File[] listFiles() {
		return children.toArray(new File[0]);
	}
}
