/*
 * Combines a name keyword, a size range and a date range into one filter. A matchAll flag lets
 * accept skip every check until a setter narrows something. The setters may be called in any
 * order, and reset restores the accept-everything state.
 */
package com.jalnolin.clean.pop.view;

import android.text.TextUtils;

import com.jalnolin.clean.util.StringUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

import controlfile.RangeFilters;

/**
 * 
 * 过滤大小，日期，名字关键字
 */
public class SearchFilter implements FileEntryFilter {
	private FileEntryFilter sizeFilter = FileEntryFilter.ACCEPT_ALL;
	private FileEntryFilter dateFilter = FileEntryFilter.ACCEPT_ALL;
	/**
	 * Cleared only by setters that install a real filter; only reset sets it back to true.
	 */
	private boolean matchAll = true;
	private String keyword;
	private String nameFilter;
	
	/**
	 * Returns the keyword as it was entered.
	 */
	public String stopScan(){
		return keyword;
	}
	
	public boolean isMatchAll() {
		return matchAll;
	}

	public void setKeyword(String keyword) {
		// A null or empty keyword is ignored and leaves any earlier keyword in place; matching
		// uses the trimmed lowercase form, e.g. " Photo " matches "myphoto.jpg".
		if (StringUtils.isNotEmpty((CharSequence) keyword)) {
			this.keyword = keyword;
			nameFilter = keyword.trim().toLowerCase();
			matchAll = false;
		}
	}

	public void setSizeRange(long from, long to) {
		// A range is installed if either bound is non-negative; both bounds negative restores
		// ACCEPT_ALL but leaves matchAll as it was.
		if (from >= 0 || to >= 0) {
			sizeFilter = new RangeFilters.SizeRange(from, to);
			matchAll = false;
		} else {
			sizeFilter = FileEntryFilter.ACCEPT_ALL;
		}
	}

	public void setDateRange(long from, long to) {
		if (from >= 0 || to >= 0) {
			dateFilter = new RangeFilters.DateRange(from, to);
			matchAll = false;
		} else {
			dateFilter = FileEntryFilter.ACCEPT_ALL;
		}
	}

	@Override
	public boolean accept(CommonFileEntry file) {
		if (matchAll) {
			return true;
		}
		// Checks run in the order name, size, date and stop at the first rejection; a
		// whitespace-only keyword trims to empty and skips the name test.
		if (!TextUtils.isEmpty(nameFilter)
				&& !file.getName().toLowerCase().contains(nameFilter)) {
			return false;
		}

		if (!sizeFilter.accept(file)) {
			return false;
		}

		return dateFilter.accept(file);
	}
	
	public void reset(){
		matchAll = true;
		keyword = null;
		nameFilter = null;
		sizeFilter = FileEntryFilter.ACCEPT_ALL;
		dateFilter = FileEntryFilter.ACCEPT_ALL;
	}

}
