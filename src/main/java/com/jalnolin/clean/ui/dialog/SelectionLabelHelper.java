/*
 * Builds a short label and a type string that describe the current selection and passes them to
 * the activity through setSelectionInfo. Nothing is sent when no files are selected. For one file,
 * the label is its name and the type comes from its own category or from the kind of view. For
 * several files, the label joins their names and the type comes from the view or its current path.
 * The class extends BaseDialog but only exposes a static method.
 */
package com.jalnolin.clean.ui.dialog;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.view.AppCategoryView;
import com.jalnolin.clean.view.BaseCategoryView;
import com.jalnolin.clean.view.FileResolver;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import controlfile.TaskGridFragment;

import java.util.List;

public class SelectionLabelHelper extends BaseDialog{

	protected SelectionLabelHelper(){
		super(null);
	}
	
	
	public static void applyLabel(FileExplorerActivity activity,
			BaseCategoryView baseView) {
		
		List<CommonFileEntry> files = baseView.getSelectedFiles();
		String label = "";
		String type = "all";
		// A count of zero skips everything below, so setSelectionInfo is not called at all.
		final int count = files.size();
		if (count > 0) {
			if (count == 1) {
				final CommonFileEntry item = files.get(0);
				// A directory keeps its full name as the label, and its type stays "all".
				if (item.getFileType().isDirectory()) {
					label = item.getName();
				} else {
					label = PathUtils.removeExtension(item.getName());
					// A name that is empty once the extension is removed falls back to the
					// download string, but only in TaskGridFragment.
					if (StringUtils.isEmpty((CharSequence) label)
							&& baseView instanceof TaskGridFragment) {
						label = activity.getString(R.string.action_download);
					}
					final int category = FileTypeUtil.getType(item.getPath());
					// The checks run in order and the first match wins. If none matches, the type
					// stays "all".
					if (FileTypeUtil.isApk(category)
							|| baseView instanceof AppCategoryView) {
						type = "apk";
					} else if (FileTypeUtil.isImage(category)
							|| baseView instanceof FileResolver) {
						type = "image";
					} else if (FileTypeUtil.isMusic(category)) {
						type = "music";
					} else if (FileTypeUtil.isVideo(category)) {
						type = "video";
					} else if (FileTypeUtil.isDocument(category)
							|| FileTypeUtil.isDocumentFile(item.getPath())) {
						type = "document";
					}
				}
			} else {
				StringBuilder builder = new StringBuilder();
				// All names but the last are followed by a space. For "a.txt" and "b.mp3" the
				// label becomes "a b".
				for (int i = 0; i < count - 1; i++) {
					final CommonFileEntry item = files.get(i);
					builder.append(PathUtils.removeExtension(item.getName())).append(" ");
				}
				final CommonFileEntry item = files.get(count - 1);
				builder.append(PathUtils.removeExtension(item.getName()));
				label = builder.toString().trim();
				if (baseView instanceof AppCategoryView) {
					type = "apk";
				} else if (baseView instanceof FileResolver) {
					type = "image";
				} else if (PathUtils.isMusicPath(baseView.getCurrentPath())) {
					type = "music";
				} else if (PathUtils.isVideoPath(baseView.getCurrentPath())) {
					type = "video";
				} else if (PathUtils.isDocumentPath(baseView.getCurrentPath())) {
					type = "document";
				}
			}

			// Labels longer than 38 characters are cut to their first 38. A 50-character label
			// keeps characters 0 through 37.
			activity.setSelectionInfo(type, label.length() > 38 ? label
					.substring(0, 38) : label);
		}
		
	}

	
	
}
