/*
 * A FileLocation built from a display path, with an added selected flag that stays false until
 * setSelected changes it.
 */
package com.jalnolin.clean.pop.app.finder.data;

import com.manager.fs.FileLocation;

public class SelectableFile extends FileLocation {
	
	private boolean selected = false;
	
	public SelectableFile(String displayPath) {
		super(displayPath);
	}
	
	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
