package com.jalnolin.clean.ui.dialog;

import android.content.Context;

import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

/**
 * Tells that the target has not enough free space: how much is needed and how much is free.
 */
public class ProgressSizeDialog extends BaseDialog {

	public ProgressSizeDialog(Context context, Long total, Long free) {
		super(context);
		setTitle(R.string.no_enough_space);
		setMessage(context.getString(R.string.space_needed_free,
				SizeFormatter.formatSize(total == null ? 0 : total), SizeFormatter.formatSize(free == null ? 0 : free)));
		setSingleButton(context.getString(R.string.confirm_ok), null);
	}
}
