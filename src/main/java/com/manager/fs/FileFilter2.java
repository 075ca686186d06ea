package com.manager.fs;

public abstract interface FileFilter2 {
	boolean accept(FileEntry3 file);

	/**
	 * Shared stateless filter that accepts every entry, including null.
	 */
	FileFilter2 ACCEPT_ALL = new AcceptAllFilter();

	public class AcceptAllFilter implements FileFilter2 {
		@Override
		public boolean accept(FileEntry3 file) {
			return true;
		}
	}
}
