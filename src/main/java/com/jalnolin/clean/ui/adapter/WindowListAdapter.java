/*
 * Feeds a three-group expandable list. Its data comes from two maps, copied into parallel lists in
 * the constructor, and from the default-window list read from UserSettings. Child rows are plain
 * TextViews built in code, and each row's text, icon and enabled state come from its group. Each
 * row's click listener posts the row's path to the handler. refresh rereads the window list, so
 * the greyed rows follow the current settings.
 */
package com.jalnolin.clean.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.UserSettings;
import controlfile.DensityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The places a default window can be added from: group 0 opens a folder chooser (the dialog
 * handles its click), group 1 lists the open windows (name to path), group 2 the storage places
 * (path to icon). Tapping a place sends message 2 with its path; refresh sends message 1 with
 * arg2 0 so the list forgets its drop state. Places already among the default windows are greyed.
 */
public class WindowListAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final Handler handler;
    private final List<String> historyNames = new ArrayList<>();
    private final List<String> historyPaths = new ArrayList<>();
    private final List<String> places = new ArrayList<>();
    private final List<Integer> placeIcons = new ArrayList<>();
    /**
     * Not final, because refresh replaces it with a fresh read from UserSettings.
     */
    private List<String> windows;

    public WindowListAdapter(Context context, Handler handler, Map<String, String> historyData,
            Map<String, Integer> plotData) {
        this.context = context;
        this.handler = handler;
        // Names and paths, like places and icons, are filled from the same entry, so index i
        // matches within each pair. Their order is the map's iteration order.
        if (historyData != null) {
            for (Map.Entry<String, String> e : historyData.entrySet()) {
                historyNames.add(e.getKey());
                historyPaths.add(e.getValue());
            }
        }
        if (plotData != null) {
            for (Map.Entry<String, Integer> e : plotData.entrySet()) {
                places.add(e.getKey());
                placeIcons.add(e.getValue());
            }
        }
        windows = UserSettings.getInstance().getWindowList();
    }

    public void refresh() {
        windows = UserSettings.getInstance().getWindowList();
        notifyDataSetChanged();
        // The message goes out after notifyDataSetChanged, so by then the adapter already answers
        // from the new window list.
        Message msg = handler.obtainMessage(1);
        msg.arg2 = 0;
        handler.sendMessage(msg);
    }

    @Override
    public int getGroupCount() {
        return 3;
    }

    @Override
    public int getChildrenCount(int group) {
        return group == 1 ? historyPaths.size() : group == 2 ? places.size() : 0;
    }

    @Override
    public Object getGroup(int group) {
        return context.getString(group == 0 ? R.string.window_choose_folder
                : group == 1 ? R.string.window_group_open : R.string.window_group_places);
    }

    @Override
    public Object getChild(int group, int child) {
        return group == 1 ? historyPaths.get(child) : places.get(child);
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        // Ids stay distinct across groups while each group has fewer than 1000 rows. For example,
        // group 2 row 5 gives 2005 and group 1 row 5 gives 1005.
        return group * 1000L + child;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private TextView row(View convertView, int indentDp) {
        // Reuses any recycled TextView, since group rows and child rows share this path. It then
        // clears the row's drawables, because a row from group 2 may still carry a place icon.
        TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = DensityUtils.dpToPx(context, 12.0F);
        // The left padding is the indent (40dp for groups, 56dp for child rows), and the other
        // sides get 12dp.
        text.setPadding(DensityUtils.dpToPx(context, indentDp), pad, pad, pad);
        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        return text;
    }

    @Override
    public View getGroupView(int group, boolean expanded, View convertView, ViewGroup parent) {
        TextView text = row(convertView, 40);
        text.setText((String) getGroup(group));
        // A recycled child row may have been disabled, so the group row is re-enabled each time it
        // is bound.
        text.setEnabled(true);
        return text;
    }

    @Override
    public View getChildView(int group, int child, boolean last, View convertView, ViewGroup parent) {
        TextView text = row(convertView, 56);
        final String path = (String) getChild(group, child);
        text.setText(group == 1 ? historyNames.get(child) + "\n" + path : path);
        if (group == 2) {
            text.setCompoundDrawablesWithIntrinsicBounds(placeIcons.get(child), 0, 0, 0);
        }
        // Matches the stored entry with or without a trailing slash. For example, path /sdcard is
        // greyed when the list holds /sdcard or /sdcard/.
        boolean added = windows.contains(path) || windows.contains(path + "/");
        text.setEnabled(!added);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // obtainMessage(2, path) puts the path in msg.obj for the handler.
                handler.sendMessage(handler.obtainMessage(2, path));
            }
        });
        return text;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }
}
