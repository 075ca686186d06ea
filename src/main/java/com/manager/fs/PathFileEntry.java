package com.manager.fs;

/**
 * An entry named by its path only (a child of a known folder, or a path to act on).
 */
public class PathFileEntry extends BaseFileEntry {

	public PathFileEntry(CommonFileEntry dir, String name) {
		super(join(dir.getPath(), name));
	}

	/** isFile marks the entry as a plain file. */
	public PathFileEntry(String path, boolean isFile) {
		super(path, isFile ? FileKind.FILE : FileKind.NOT_SET);
	}

	private static String join(String dir, String name) {
		return dir.endsWith("/") ? dir + name : dir + "/" + name;
	}

	@Override
	protected FileKind getDefaultFileType() {
		return new java.io.File(getPath()).isDirectory() ? FileKind.DIRECTORY : FileKind.FILE;
	}
}
