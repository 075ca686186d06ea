/*
 * addItem collects the categories the scan reports without showing them. buildList then copies
 * only those with a positive size into the shown list and refreshes the view. getItems, isEmpty
 * and the row count all read the shown list, so they reflect the last buildList call, not anything
 * added since.
 */
package com.jalnolin.clean.pop.app.cleaner;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.view.ScanHead;

import controlfile.ScanItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan result: the categories that found junk, with their sizes.
 */
public class ScanSummaryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<ScanItem> found = new ArrayList<ScanItem>();
    private final List<ScanItem> shown = new ArrayList<ScanItem>();

    public ScanSummaryAdapter(BaseActivity activity, ScanHead scanHead) {
    }

    public void addItem(ScanItem item) {
        // An item equal to one already found is kept only once.
        if (!found.contains(item)) {
            found.add(item);
        }
    }

    /**
     * The rows to clean: found categories holding anything.
     */
    public List<ScanItem> getItems() {
        // Returns the live list itself, so a later buildList changes what the caller holds.
        return shown;
    }

    public void buildList() {
        shown.clear();
        for (ScanItem item : found) {
            // A category with zero size found nothing to clean and is left out.
            if (item.getSize() > 0) {
                shown.add(item);
            }
        }
        notifyDataSetChanged();
    }

    public boolean isEmpty() {
        return shown.isEmpty();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ScanRowHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ScanRowHolder) holder).bind(shown.get(position), null);
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }
}
