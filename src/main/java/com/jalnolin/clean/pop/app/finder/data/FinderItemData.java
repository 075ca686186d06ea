/*
 * Carries one finder item's key, its checked, selected and enabled flags, and optional file
 * details such as path, size, three timestamps and MIME type. Every setter except setSelected
 * returns this, so calls can be chained.
 */
package com.jalnolin.clean.pop.app.finder.data;

public class FinderItemData extends FinderKeyedData {
	
	/**
	 * toggleItem flips checked, while getSelectedItems reads selected; nothing in this class keeps
	 * the two flags in step.
	 */
	private boolean checked = false;
	private boolean selected = false;
	
	private boolean enabled = true;
	
	/**
	 * Stays null until setAdditionalType is called.
	 */
	private AdditionalType additionalType = null;
	private String path;
	private long size;
	private long modifiedTime;
	private long createdTime;
	private long accessedTime;
	private String mimeType;
	
	public static enum AdditionalType {
		System_file,
		Hidden_file,
		Media_file
	}
	
	public FinderItemData(int intKey) {
		super(intKey);
	}
	
	public FinderItemData(String stringKey) {
		super(stringKey);
	}

	public boolean isChecked() {
		return checked;
	}

	public FinderItemData setChecked(boolean checked) {
		this.checked = checked;
		return this;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
	
	public boolean isEnabled() {
		return enabled;
	}

	public FinderItemData setEnabled(boolean enabled) {
		this.enabled = enabled;
		return this;
	}

	public AdditionalType getAdditionalType() {
		return additionalType;
	}

	public FinderItemData setAdditionalType(AdditionalType additionalType) {
		this.additionalType = additionalType;
		return this;
	}

	public String getPath() {
		return path;
	}

	public FinderItemData setPath(String path) {
		this.path = path;
		return this;
	}

	public long getSize() {
		return size;
	}

	public FinderItemData setSize(long size) {
		this.size = size;
		return this;
	}

	public long getModifiedTime() {
		return modifiedTime;
	}

	public FinderItemData setModifiedTime(long modifiedTime) {
		this.modifiedTime = modifiedTime;
		return this;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public FinderItemData setCreatedTime(long createdTime) {
		this.createdTime = createdTime;
		return this;
	}

	public long getAccessedTime() {
		return accessedTime;
	}

	public FinderItemData setAccessedTime(long accessedTime) {
		this.accessedTime = accessedTime;
		return this;
	}

	public String getMimeType() {
		return mimeType;
	}

	/**
	 * Returns the String key when it is non-null, otherwise the int key boxed as Integer, which
	 * matches how FinderGroupData keys its map. An item built with 5 returns Integer 5, and one
	 * built with "pdf" returns "pdf".
	 */
	public Object getKey() {
		return stringKey != null ? stringKey : intKey;
	}

}
