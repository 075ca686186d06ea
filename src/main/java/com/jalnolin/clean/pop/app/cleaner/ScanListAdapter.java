/*
 * Keeps the scan categories in the order they were added. Each row shows a scanning text until
 * markItemDone flags its item, and then shows the item's size. addItem does not notify the
 * RecyclerView, so onItemsAdded has to follow to refresh the list. isAllDone tells whether every
 * category has finished.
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
 * The categories being scanned, each shown as scanning until it is marked done.
 */
public class ScanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final BaseActivity activity;
    private final List<ScanItem> items = new ArrayList<ScanItem>();

    public ScanListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void addItem(ScanItem item) {
        // contains relies on ScanItem's equals, so adding an equal item twice still gives one row.
        if (!items.contains(item)) {
            items.add(item);
        }
    }

    public void onItemsAdded(List<ScanItem> added) {
        notifyDataSetChanged();
    }

    public void markItemDone(ScanItem item) {
        // The done flag is set even when the item is not in the list; only the row refresh depends
        // on finding it.
        item.setDone(true);
        int i = items.indexOf(item);
        if (i >= 0) {
            notifyItemChanged(i);
        }
    }

    /**
     * Returns true for an empty list, since there is no unfinished item to find.
     */
    public boolean isAllDone() {
        for (ScanItem item : items) {
            if (!item.isDone()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ScanRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ScanItem item = items.get(position);
        ((ScanRowHolder) holder).bind(item, item.isDone() ? null : activity.getString(R.string.clean_scanning));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
