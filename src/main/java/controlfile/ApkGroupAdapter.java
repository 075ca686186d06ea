/*
 * Shows app groups as an expandable list whose children are checkable app rows. The constructor
 * flattens every group's children into one list and records each starting check in a parallel list
 * at the same index. Row taps change the items themselves, getCheckedItems reads the current
 * checks, and cancelChanges writes the recorded ones back. The groups list and its items are used
 * as given, so check changes are visible to whoever built them.
 */
package controlfile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.log.LogChooseApkGroupInfo;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypeItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The APK-source groups (chosen, not chosen) with their apps as check rows. Tapping a row flips the
 * app's own check; cancelChanges() brings back the checks the list started with.
 */
public class ApkGroupAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<LogChooseApkGroupInfo> groups;
    /**
     * Same order and length as original; index i in both lists refers to one item. Groups whose
     * children list is null add nothing.
     */
    private final List<LogChooseFileTypeItem> all = new ArrayList<>();
    private final List<Boolean> original = new ArrayList<>();

    public ApkGroupAdapter(Context context, List<LogChooseApkGroupInfo> groups) {
        this.context = context;
        this.groups = groups;
        for (LogChooseApkGroupInfo g : groups) {
            if (g.children != null) {
                for (LogChooseFileTypeItem item : g.children) {
                    all.add(item);
                    original.add(item.isChecked);
                }
            }
        }
    }

    public void cancelChanges() {
        for (int i = 0; i < all.size(); i++) {
            all.get(i).isChecked = original.get(i);
        }
        // Needed so the visible checkboxes redraw with the restored values.
        notifyDataSetChanged();
    }

    /**
     * Returns items in group order, then in child order within each group.
     */
    public List<LogChooseFileTypeItem> getCheckedItems() {
        List<LogChooseFileTypeItem> ret = new ArrayList<>();
        for (LogChooseFileTypeItem item : all) {
            if (item.isChecked) {
                ret.add(item);
            }
        }
        return ret;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<LogChooseFileTypeItem> children = groups.get(groupPosition).children;
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).children.get(childPosition);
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
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // Ten density-independent pixels: at density 2.0 pad is 20 px and the left inset is 60 px.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad * 3, pad, pad, pad);
        LogChooseApkGroupInfo group = groups.get(groupPosition);
        // For example, a group named Chosen with count 3 shows "Chosen (3)".
        view.setText(group.name + " (" + group.count + ")");
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {
        // Recycled rows are rebound fully: icon, name, check and click listener are all set again,
        // so a reused view never keeps an earlier item's state.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.log_choose_file_type_item, parent, false);
        final LogChooseFileTypeItem item = (LogChooseFileTypeItem) getChild(groupPosition, childPosition);
        ImageView icon = (ImageView) view.findViewById(R.id.log_choose_item_icon);
        icon.setImageDrawable(item.icon);
        ((TextView) view.findViewById(R.id.log_choose_item_name)).setText(item.name);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.log_choose_item_cb);
        checkBox.setChecked(item.isChecked);
        // The listener is on the whole row and captures this item and its checkbox, so a tap flips
        // the model first and then mirrors it to the checkbox.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.isChecked = !item.isChecked;
                checkBox.setChecked(item.isChecked);
            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
