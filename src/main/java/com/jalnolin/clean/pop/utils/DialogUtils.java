package com.jalnolin.clean.pop.utils;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.view.ToastUtils;

import controlfile.FileOperator;

/**
 * Short notices after file operations, and the tag a listed path carries.
 */
public class DialogUtils {

	/** The media library could not be brought up to date. */
	public static void showInsertError() {
		ToastUtils.show(R.string.media_store_update_failed);
	}

	/** A file operation ended with an error. */
	public static void showError() {
		ToastUtils.show(R.string.operation_failed);
	}

	/** The tag of a listed path: its entry as the entry cache knows it (null when none). */
	public static Object getTag(String path) {
		return FileOperator.getInstance().getEntry(path);
	}
}
