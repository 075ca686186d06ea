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
}
