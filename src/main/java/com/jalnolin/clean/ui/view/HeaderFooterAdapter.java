/*
 * Presents headers, then the wrapped adapter's items, then footers as one list, shifting inner
 * positions by headers.size(). Header and footer rows get view types stepped down from TYPE_HEADER
 * and TYPE_FOOTER, and onCreateViewHolder maps these back to the stored view. Every other type
 * goes to the wrapped adapter. Header and footer views are boxed in a FrameLayout holder and never
 * bound.
 */
package com.jalnolin.clean.ui.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an adapter with header views above and footer views below its items. The *At notify
 * methods take positions of the wrapped adapter.
 */
public class HeaderFooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Header types step by -2 from an even base and footer types by -2 from an odd base, and
     * wraparound keeps that parity, so no header type equals a footer type. The wrapped adapter's
     * own types must avoid these values, or its items would be built from header or footer views.
     */
    private static final int TYPE_HEADER = Integer.MIN_VALUE;
    private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

    private final RecyclerView.Adapter<VH> inner;
    private final List<View> headers = new ArrayList<>();
    private final List<View> footers = new ArrayList<>();

    private static class WrapperHolder extends RecyclerView.ViewHolder {
        WrapperHolder(View itemView) {
            super(itemView);
        }
    }

    public HeaderFooterAdapter(RecyclerView.Adapter<VH> inner) {
        this.inner = inner;
    }

    public void addHeaderView(View view) {
        // Duplicates are ignored. A new header is the last one, just above the inner items, so it
        // is inserted at headers.size() - 1.
        if (!headers.contains(view)) {
            headers.add(view);
            notifyItemInserted(headers.size() - 1);
        }
    }

    /** Adds the footer once; with notify set, the list is told of the new row. */
    public void addFooterView(View view, boolean notify) {
        if (footers.contains(view)) {
            return;
        }
        footers.add(view);
        if (notify) {
            // With 2 headers, 10 items and this first footer, the new row is at 2 + 10 + 1 - 1 =
            // 12. Without notify, the caller has to refresh the list itself.
            notifyItemInserted(headers.size() + inner.getItemCount() + footers.size() - 1);
        }
    }

    public void removeFooterView(View view) {
        int index = footers.indexOf(view);
        if (index >= 0) {
            footers.remove(index);
            // The footer's position is worked out from its index before removal.
            notifyItemRemoved(headers.size() + inner.getItemCount() + index);
        }
    }

    /**
     * position counts inner items only, so with 2 headers inner item 0 is list row 2.
     */
    public void notifyItemChangedAt(int position) {
        notifyItemChanged(headers.size() + position);
    }

    public void notifyItemInsertedAt(int position) {
        notifyItemInserted(headers.size() + position);
    }

    public void notifyItemRemovedAt(int position) {
        notifyItemRemoved(headers.size() + position);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headers.size()) {
            return TYPE_HEADER - position * 2;
        }
        int innerPos = position - headers.size();
        if (innerPos < inner.getItemCount()) {
            return inner.getItemViewType(innerPos);
        }
        // Footer i gets TYPE_FOOTER - 2i, matching the loop in onCreateViewHolder.
        return TYPE_FOOTER - (innerPos - inner.getItemCount()) * 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // Both loops check every stored view against the type. The parity split means at most one
        // of them matches.
        for (int i = 0; i < headers.size(); i++) {
            if (viewType == TYPE_HEADER - i * 2) view = headers.get(i);
        }
        for (int i = 0; i < footers.size(); i++) {
            if (viewType == TYPE_FOOTER - i * 2) view = footers.get(i);
        }
        if (view == null) {
            return inner.onCreateViewHolder(parent, viewType);
        }
        // If an earlier holder's box still holds the view, the view is detached so it can be added
        // to the new box.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout box = new FrameLayout(parent.getContext());
        box.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        box.addView(view);
        return new WrapperHolder(box);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int innerPos = position - headers.size();
        // Header and footer holders fall outside this range and are left as they were built.
        if (innerPos >= 0 && innerPos < inner.getItemCount()) {
            inner.onBindViewHolder((VH) holder, innerPos);
        }
    }

    @Override
    public int getItemCount() {
        return headers.size() + inner.getItemCount() + footers.size();
    }
}
