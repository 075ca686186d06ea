/*
 * Row holder shared by the junk-clean adapters, built on the platform two-line list layout. text1
 * holds the item's label; text2 holds either a state text or the formatted size.
 */
package com.jalnolin.clean.pop.app.cleaner;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.manager.fs.util.SizeFormatter;

import controlfile.CleanItem;

/**
 * A row of the junk-clean lists: the item's label and size (or state).
 */
class ScanRowHolder extends RecyclerView.ViewHolder {
    final TextView label;
    final TextView detail;

    ScanRowHolder(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(android.R.id.text1);
        detail = (TextView) itemView.findViewById(android.R.id.text2);
    }

    static ScanRowHolder create(ViewGroup parent) {
        return new ScanRowHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    void bind(CleanItem item, CharSequence state) {
        label.setText(item.getLabel());
        // A non-null state takes priority, so the row shows the scanning or cleaning text. With
        // null, the item's size is shown.
        detail.setText(state != null ? state : SizeFormatter.formatSize(item.getSize()));
    }
}
