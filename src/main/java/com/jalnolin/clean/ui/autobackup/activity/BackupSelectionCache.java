package com.jalnolin.clean.ui.autobackup.activity;

import com.manager.fs.FileEntry;
import com.manager.fs.CommonFileEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Unsaved folder choices of the folder-choose screen, kept while it switches pages.
 */
public class BackupSelectionCache {
	private static BackupSelectionCache sCached;

	public Object pendingPosition;
	public List<FileEntry> pickerSelection = new ArrayList<>();
	public List<FileEntry> selectedFolders = new ArrayList<>();
	public List<FileEntry> removedFolders = new ArrayList<>();
	public List<CommonFileEntry> selectedItems = new ArrayList<>();

	/** The cache of the open folder-choose screen, or null when none is open. */
	public static BackupSelectionCache getCached() {
		return sCached;
	}

	public static BackupSelectionCache getCurrent() {
		return getCached();
	}

	static void setCached(BackupSelectionCache cache) {
		sCached = cache;
	}
}
