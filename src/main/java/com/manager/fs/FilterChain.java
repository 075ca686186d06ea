/*
 * Combines filters with AND in insertion order, stopping at the first rejection; an empty chain
 * accepts everything.
 */
package com.manager.fs;

import java.util.ArrayList;
import java.util.List;

public class FilterChain implements FileEntryFilter {

	private List<FileEntryFilter> filters = new ArrayList<FileEntryFilter>();

	public FilterChain(FileEntryFilter filter) {
		// A null initial filter is skipped, leaving the chain empty.
		if (filter != null)
			this.filters.add(filter);
	}

	public void addFilter(FileEntryFilter f) {
		this.filters.add(f);
	}

	@Override
	public boolean accept(CommonFileEntry file) {
		for (int i = 0; i < this.filters.size(); i++) {
			if (!this.filters.get(i).accept(file)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns the filters that are instances of the given class, in chain order; a null class
	 * gives an empty list.
	 */
	public List<FileEntryFilter> filtersOf(Class theClass) {
		List fls = new ArrayList();
		if (theClass == null)
			return fls;
		for (int i = 0; i < this.filters.size(); i++) {
			if (theClass.isInstance(this.filters.get(i))) {
				fls.add(this.filters.get(i));
			}
		}
		return fls;
	}
}
