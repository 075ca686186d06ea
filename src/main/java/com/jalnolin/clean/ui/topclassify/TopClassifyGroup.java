package com.jalnolin.clean.ui.topclassify;

import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileKind;
import com.manager.fs.FileLocation;

import java.util.List;

/**
 * A group of entries shown as one folder in a category page (e.g. the pictures of one app),
 * with its classify type (20 = an app's folder group).
 */
public class TopClassifyGroup extends FileLocation {
	private final int type;
	private final int titleResId;
	private List<CommonFileEntry> children;
	private String baseDir;

	/** A group titled by text; its title resource is the empty title. */
	public TopClassifyGroup(String title, int type) {
		super(title, FileKind.FOLDER, title);
		this.type = type;
		this.titleResId = R.string.classify_group_untitled;
	}

	public int getType() {
		return type;
	}

	public int getClassifyType() {
		return type;
	}

	public int getTitleResId() {
		return titleResId;
	}

	/** The entries of the group, or null when they are listed anew each time. */
	public List<CommonFileEntry> getChildren() {
		return children;
	}

	public void setChildren(List<CommonFileEntry> children) {
		this.children = children;
	}

	/** The folder the group's entries were found under. */
	public void setBaseDir(String baseDir) {
		this.baseDir = baseDir;
	}

	@Override
	public String getDisplayName() {
		return getName();
	}
}
