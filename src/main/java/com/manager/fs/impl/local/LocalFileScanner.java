/*
 * Turns raw directory-listing records for one folder into LocalFileItem objects. listFiles fills a
 * ScanState with a slash-terminated base path and the user's hidden-file and list-mode settings,
 * then passes it to LocalFileOps.listDirectory. addEntryFromLine and addEntry receive that state
 * as an untyped object and cast it back to ScanState. addEntry then either queues the raw entry or
 * filters it, converts it, posts it to the running BaseTask and appends it to the shared results
 * list.
 */
package com.manager.fs.impl.local;

import android.content.Context;

import com.manager.fs.FileStatEntry;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileKind;

import controlfile.BaseTask;

import java.text.NumberFormat;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class LocalFileScanner {
	private Context context;
	private static LocalFileScanner instance = null;
	private NumberFormat numberFormat;

	private LocalFileScanner(Context context) {
		this.context = null;
		this.numberFormat = NumberFormat.getInstance();
		this.context = context;
		this.numberFormat.setMaximumFractionDigits(1);
	}

	/**
	 * The first call creates the shared scanner; later calls keep it and replace the stored
	 * Context only when a non-null one is passed.
	 */
	public static LocalFileScanner getInstance(Context context) {
		if (instance == null) {
			instance = new LocalFileScanner(context);
		} else if (context != null) {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * Builds an entry from a listing line; the first character of the mode
	 * string marks the type ('d' directory, 'l' link, 'e' link to a directory).
	 */
	public boolean addEntryFromLine(String mode, long size,
			int modifiedSeconds, int linkCount, String name,
			Object stateObject) {
		ScanState state = (ScanState) stateObject;
		FileStatEntry entry = new FileStatEntry("");
		entry.name = name;
		// 'e' counts as both directory and symlink, so a link to a directory gets a trailing slash
		// and size 0.
		entry.directory = (mode.charAt(0) == 'd')
				|| (mode.charAt(0) == 'e');
		// Base "/sdcard/" with directory "DCIM" gives "/sdcard/DCIM/", and with file "a.txt" gives
		// "/sdcard/a.txt".
		if (entry.directory)
			entry.path = (state.basePath
					+ entry.name + "/");
		else
			entry.path = (state.basePath + entry.name);

		if (entry.directory)
			entry.size = 0;
		else
			entry.size = size;
		// The listing gives seconds, scaled here to milliseconds: 1,600,000,000 becomes
		// 1,600,000,000,000.
		entry.dateModified = modifiedSeconds;
		entry.dateModified *= 1000L;
		entry.linkCount = linkCount;
		// Keeps the nine characters after the type marker, so mode must be at least ten characters
		// long: "drwxr-xr-x" yields "rwxr-xr-x".
		entry.permissions = mode.substring(1, 10);
		if ((mode.charAt(0) == 'l')
				|| (mode.charAt(0) == 'e')) {
			entry.symlink = true;
		}
		return addEntry(entry, stateObject);
	}

	/**
	 * Always returns true; in queue mode the raw entry only goes to pending and is neither
	 * filtered nor converted.
	 */
	public boolean addEntry(FileStatEntry entry, Object stateObject) {

		ScanState state = (ScanState) stateObject;
		if (state.queueMode) {
			state.pending.add(entry);
			return true;
		}
		// The first directory reported is the listed folder itself
		if (entry.directory && state.skipRoot) {
			// The flag clears after one use, so only the first directory is dropped; files seen
			// before it do not clear it.
			state.skipRoot = false;
			return true;
		}
		// Names starting with '.' are skipped unless showHidden is set; an empty name makes
		// charAt(0) throw.
		if ((!state.showHidden)
				&& (entry.name.charAt(0) == '.'))
			return true;
		LocalFileItem item = new LocalFileItem(entry.path,
				entry.symlink);
		item.setLastModified(entry.dateModified);
		item.setName(entry.name);
		if (entry.directory)
			item.setFileType(FileKind.DIRECTORY);
		else
			item.setFileType(FileKind.FILE);
		item.setSize(entry.size);
		item.setPermissions(entry.permissions);

		// When a task is running, each accepted item is also posted to it as event 11 before being
		// stored.
		BaseTask task = BaseTask.getCurrent();
		if (task != null) {
			task.postEvent(11, new Object[] { item });
		}

		state.results.add(item);
		return true;
	}

	/**
	 * Returns null for a null path; after any exception it returns the items collected so far, or
	 * null if the failure came before the list existed.
	 */
	public List<CommonFileEntry> listFiles(String path) {
		if (path == null)
			return null;
		List results = null;
		try {

			boolean filterByType = com.jalnolin.clean.pop.UserSettings.getInstance()
					.getListMode() == 2;
			boolean showHidden = com.jalnolin.clean.pop.UserSettings.getInstance()
					.isShowHidden();
			Map seen = new HashMap();
			results = new LinkedList();

			ScanState enumerator = new ScanState();
			// "/sdcard" becomes "/sdcard/", while "/" and "/sdcard/" are kept as given, so names
			// can be appended directly.
			if ((path.equals("/")) || (path.endsWith("/")))
				enumerator.basePath = path;
			else
				enumerator.basePath = (path + "/");
			enumerator.index = null;
			enumerator.filterByType = filterByType;
			enumerator.showHidden = showHidden;
			enumerator.seen = seen;
			enumerator.queueMode = false;
			// This is the list returned below, so items that addEntry appends appear in the
			// result.
			enumerator.results = results;

			LocalFileOps.listDirectory(path, enumerator);

		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return results;
	}

	public boolean exists(String path) {
		boolean result = false;

		result = LocalFileOps.getFileInfo(path) != null;

		return result;
	}

	/**
	 * skipRoot starts true in each new instance, so every listing drops its own first directory
	 * entry.
	 */
	private class ScanState {
		public String basePath;
		public Map index;
		public boolean filterByType;
		public boolean showHidden;
		public Map seen;
		public boolean queueMode;
		public Queue<FileStatEntry> pending;
		public List<CommonFileEntry> results;
		public boolean skipRoot = true;

		private ScanState() {
		}
	}
}
