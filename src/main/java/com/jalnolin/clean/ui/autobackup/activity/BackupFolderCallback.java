package com.jalnolin.clean.ui.autobackup.activity;

/**
 * Lets the folder-choose screen keep a presenter's unsaved selection across a page switch.
 */
public interface BackupFolderCallback {
	void saveToCache(BackupSelectionCache cache);
}
