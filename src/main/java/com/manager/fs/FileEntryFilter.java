package com.manager.fs;

public abstract interface FileEntryFilter {
	boolean accept(FileEntry3 file);

	/**
	 * Shared stateless filter that accepts every entry, including null.
	 */
	FileEntryFilter ACCEPT_ALL = new AcceptAllFilter();

	public class AcceptAllFilter implements FileEntryFilter {
		@Override
		public boolean accept(FileEntry3 file) {
			return true;
		}
	}
}
