/*
 * Feeds an expandable list of headings, each drawn from a WhatsNewGroup's icon and title, with
 * plain text rows under them. The group list and the child lists are kept apart. childList maps a
 * group position to its rows, shifting by one when a leading header takes position 0. The child
 * count, the row lookup and the row view all go through it, and rows can never be selected.
 */
package com.jalnolin.clean.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import java.util.List;

/**
 * Headings with their text lines. With a leading header group, the first group is a heading
 * only and the child lists belong to the groups after it.
 */
public class GroupedListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final boolean leadingHeader;
    private final List<WhatsNewGroup> groups;
    private final List<List<String>> children;

    public GroupedListAdapter(Context context, boolean leadingHeader, List<WhatsNewGroup> groups, List<List<String>> children) {
        this.context = context;
        this.leadingHeader = leadingHeader;
        this.groups = groups;
        this.children = children;
    }

    /**
     * Example with leadingHeader set: position 0 gives index -1, so null and no rows, while
     * position 2 gives children[1]. A position past the end of the child lists also gives null
     * rather than throwing.
     */
    private List<String> childList(int groupPosition) {
        int index = leadingHeader ? groupPosition - 1 : groupPosition;
        return index >= 0 && index < children.size() ? children.get(index) : null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<String> list = childList(groupPosition);
        // A null list counts as zero rows, so the header group and any group without a list of its
        // own never expand.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Relies on the list asking only for positions that getChildrenCount allows. For a group
        // without rows, childList returns null here.
        return childList(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // The ids are plain positions, so they name the same item only while the lists passed in
        // stay unchanged.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is bound as it is, so it must come from the same group layout.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.whats_new_group_item, parent, false);
        WhatsNewGroup group = groups.get(groupPosition);
        ((ImageView) view.findViewById(R.id.whats_new_group_icon)).setImageResource(group.iconRes);
        ((TextView) view.findViewById(R.id.whats_new_group_title)).setText(group.titleRes);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.whats_new_child_item, parent, false);
        ((TextView) view.findViewById(R.id.whats_new_child_text)).setText((String) getChild(groupPosition, childPosition));
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }
}
