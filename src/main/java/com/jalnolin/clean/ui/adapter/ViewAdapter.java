package com.jalnolin.clean.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

/**
 * The cells of the view-mode grid: three rows (icons, list, details) of three sizes. enable is the
 * cell shown as current (-1: none); subclasses set it in updateEnabled().
 */
public class ViewAdapter extends BaseAdapter {
    private static final int[] ICONS = {R.drawable.view_icon, R.drawable.view_list, R.drawable.view_detail};
    private static final int[] LABELS = {R.string.view_mode_icon, R.string.view_mode_list, R.string.view_mode_detail};

    protected final Context context;
    public int enable = -1;

    public ViewAdapter(Context context) {
        this.context = context;
    }

    /** Works out which cell is current. */
    public void updateEnabled() {
    }

    @Override
    public int getCount() {
        return 9;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The dialogs hand in the cell of their grid layout to bind.
        View cell = convertView;
        ((ImageView) cell.findViewById(R.id.icon)).setImageResource(ICONS[position / 3]);
        ((TextView) cell.findViewById(R.id.label)).setText(context.getString(LABELS[position / 3]) + " " + (position % 3 + 1));
        cell.setSelected(position == enable);
        return cell;
    }
}
