/*
 * Predicate over file entries, with a shared filter that accepts every entry.
 */
package com.manager.fs;

public abstract interface FileEntryFilter {
	boolean accept(CommonFileEntry file);

	FileEntryFilter ACCEPT_ALL = new AcceptAllFilter();

	public class AcceptAllFilter implements FileEntryFilter {
		@Override
		public boolean accept(CommonFileEntry file) {
			return true;
		}
	}
}
