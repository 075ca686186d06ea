package com.manager.fs;

/**
 * An entry that names a page of the app (such as the home page) rather than a file.
 */
public class VirtualFileObject extends FileLocation implements FileObject {

	public VirtualFileObject(String path) {
		super(path, FileKind.FOLDER, path);
	}

	@Override
	public boolean isVirtual() {
		return true;
	}
}
