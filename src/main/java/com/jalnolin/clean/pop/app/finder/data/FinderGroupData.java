/*
 * Holds one titled group of finder items, kept in insertion order and keyed by int or String.
 * createGroup picks a title resource for the group type and uses it as the group's int key.
 * Callers fetch or add items through getOrCreateItem, flip their checked flag with toggleItem, and
 * collect them with getSelectedItems.
 */
package com.jalnolin.clean.pop.app.finder.data;

import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FinderGroupData extends FinderKeyedData {
	public static enum GroupType {
		Additional,
		Size,
		Time,
		Type,
		AppCreated;
	}
	
	public int index = 1;
	public GroupType groupType;
	/**
	 * Keys are boxed Integer or String, so int key 3 and String key "3" are separate entries;
	 * LinkedHashMap keeps the order getItems returns.
	 */
	private Map<Object, FinderItemData> items;
	
	public FinderGroupData(int intKey, GroupType groupType) {
		super(intKey);
		this.groupType = groupType;
		items = new LinkedHashMap<>();
	}
	
	public static FinderGroupData createGroup(GroupType groupType) {
		
		// Additional, and any case the switch does not match, keeps this default title.
		int title = R.string.finder_additional_title;
		switch (groupType) {
		case Size:
			title = R.string.finder_size_title;
			break;
		case Time:
			title = R.string.finder_time_title;
			break;
		case Type:
			title = R.string.finder_type_title;
			break;
		case AppCreated:
			title = R.string.finder_app_create_title;
			break;
		default:
			break;
		}
		
		return new FinderGroupData(title, groupType);
	}
	
	public Collection<FinderItemData> getItems() {
		return items.values();
	}
	
	public FinderItemData getOrCreateItem(int intKey) {
		FinderItemData fid;
		if (!items.containsKey(intKey)) {
			fid = new FinderItemData(intKey);
			items.put(intKey, fid);
		} else {
			fid = items.get(intKey);
		}
		return fid;
	}
	
	public FinderItemData getOrCreateItem(String stringKey) {
		FinderItemData fid;
		if (!items.containsKey(stringKey)) {
			fid = new FinderItemData(stringKey);
			items.put(stringKey, fid);
		} else {
			fid = items.get(stringKey);
		}
		return fid;
	}
	
	public void toggleItem(FinderItemData item) {
		item.setChecked(!item.isChecked());
		
		// An item that is not in this map is still flipped, but it clears no other item.
		if (items.containsKey(item.getKey())) {
			if (item.isChecked()) {
				// Size and Time groups allow only one checked item at a time
				if (groupType == GroupType.Size || groupType == GroupType.Time) {
					// With A checked in a Size group, checking B unchecks A; unchecking an item
					// leaves the others alone.
					for (FinderItemData checkedItem : items.values()) {
						if (checkedItem != item && checkedItem.isChecked()) {
							checkedItem.setChecked(false);
						}
					}
				}
			}
		}
	}
	
	public List<FinderItemData> getSelectedItems() {
		List<FinderItemData> selectedItems = new ArrayList<>();
		
		for (FinderItemData item : items.values()) {
			// This reads the selected flag, not the checked flag that toggleItem changes.
			if (item.isSelected()) {
				selectedItems.add(item);
			}
		}
		
		return selectedItems;
	}
	
	public FinderItemData getItem(int intKey) {
		if (items.containsKey(intKey)) {
			return items.get(intKey);
		} else {
			return null;
		}
	}
}
