/*
 * Shows the ScanItem rows given to setItems, binding each through ScanRowHolder with the same
 * cleaning text as its state. Because of that, the size column never appears in this list.
 * setItems takes the items into the adapter's own list and refreshes every row.
 */
package com.jalnolin.clean.pop.app.cleaner;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.esclasses.BaseActivity;

import controlfile.ScanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories being cleaned, shown while cleaning runs; bottom is where the list ends on
 * screen.
 */
public class CleanResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseActivity activity;
    private final List<ScanItem> items = new ArrayList<ScanItem>();

    public CleanResultAdapter(BaseActivity activity, int bottom) {
        this.activity = activity;
    }

    public void setItems(List<ScanItem> items) {
        // Clearing first makes each call replace the rows instead of appending to them. Later
        // changes to the caller's list are not seen.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ScanRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ScanRowHolder) holder).bind(items.get(position), activity.getString(R.string.clean_cleaning));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
