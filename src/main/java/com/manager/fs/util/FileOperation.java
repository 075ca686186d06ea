package com.manager.fs.util;

import java.io.File;
import java.util.List;

/**
 * Counts the files and bytes under a selection, telling a listener about each file as it goes.
 */
public class FileOperation {

	public interface FileOperationListener {
		void onFile(File f);
	}

	private final FileOperationListener listener;
	private volatile boolean cancelled;
	private long fileCount;
	private long totalSize;

	public FileOperation(FileOperationListener listener) {
		this.listener = listener;
	}

	/** Walks the files (folders with everything in them) until done or cancelled. */
	public void calculate(List<File> files) {
		for (File f : files) {
			if (cancelled) {
				return;
			}
			walk(f);
		}
	}

	private void walk(File f) {
		if (cancelled) {
			return;
		}
		if (f.isDirectory()) {
			File[] children = f.listFiles();
			if (children != null) {
				for (File c : children) {
					walk(c);
				}
			}
			return;
		}
		fileCount++;
		totalSize += f.length();
		if (listener != null) {
			listener.onFile(f);
		}
	}

	public long getFileCount() {
		return fileCount;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public void cancel() {
		cancelled = true;
	}
}
