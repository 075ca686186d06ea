/*
 * Adapter for a clipboard group's icon grid that builds each cell in code: a 40 dp icon chosen for
 * the file, then its name on one line, cut in the middle when too long. Taps and layout changes go
 * out through the optional ItemCallback; with no callback set they are dropped.
 */
package com.jalnolin.clean.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.manager.fs.CommonFileEntry;

import controlfile.ComponentBinder;
import controlfile.DensityUtils;

import java.util.List;

/**
 * The icon grid of one clipboard group: an icon and the name of each file. In large mode only the
 * first eight files are shown. Every data change asks the owner to lay the grid out again.
 */
public class Processor extends BaseAdapter {

    public interface ItemCallback {
        void onLayoutChanged();

        void onItemClicked(int position);
    }

    private static final int LARGE_MODE_COUNT = 8;

    private final Context context;
    private final List<CommonFileEntry> items;
    private ItemCallback callback;
    private boolean largeMode;

    public Processor(Context context, List<CommonFileEntry> items) {
        this.context = context;
        this.items = items;
    }

    public void setItemCallback(ItemCallback callback) {
        this.callback = callback;
    }

    public void setLargeMode(boolean largeMode) {
        this.largeMode = largeMode;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // After the base notification the owner is asked to lay the grid out again, since the cell
        // count may have changed.
        if (callback != null) {
            callback.onLayoutChanged();
        }
    }

    @Override
    public int getCount() {
        // Large mode caps the grid at LARGE_MODE_COUNT: 12 files show 8, while 5 files show all 5.
        return largeMode ? Math.min(items.size(), LARGE_MODE_COUNT) : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the position, not the file, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommonFileEntry file = items.get(position);
        // Every call builds a new cell rather than filling convertView.
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);

        int size = DensityUtils.dpToPx(context, 40.0F);
        ImageView icon = new ImageView(context);
        icon.setImageResource(ComponentBinder.getIconRes(file));
        cell.addView(icon, new LinearLayout.LayoutParams(size, size));

        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        name.setGravity(Gravity.CENTER);
        name.setText(file.getName());
        cell.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    // Reports the position captured when the cell was built.
                    callback.onItemClicked(position);
                }
            }
        });
        return cell;
    }
}
