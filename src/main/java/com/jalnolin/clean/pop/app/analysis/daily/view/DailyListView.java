/*
 * Vertical list of DailyListItemView rows with single selection. setItems builds one row per item,
 * using the item's index as the row's view id and storing the item as its tag. On a click,
 * handleItemClick finds the previous row by that id and deselects it, then selects the tapped row
 * and notifies the listener. Selection starts at index 0.
 */
package com.jalnolin.clean.pop.app.analysis.daily.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import controlfile.DailyListItem;

import java.util.List;

public class DailyListView extends LinearLayout implements View.OnClickListener {
    /**
     * An item index that is also the view id of the selected row.
     */
    private int selectedId;
    private OnItemClickListener itemClickListener;

    public DailyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectedId = 0;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
    }

    @Override
    public void onClick(View v) {
        handleItemClick(v);
    }

    /**
     * Rows are appended, not replaced, so a second call adds another set; a null list is ignored.
     */
    public void setItems(List<? extends DailyListItem> items) {
        if (items == null) {
            return;
        }
        for (DailyListItem item : items) {
            DailyListItemView itemView = new DailyListItemView(getContext());
            itemView.bindItem(item);
            itemView.setOnClickListener(this);
            // Indexes must be unique among rows, or findViewById in handleItemClick may return a
            // different row.
            itemView.setId(item.index);
            itemView.setTag(item);
            if (item.index == selectedId) {
                itemView.select();
            }
            addView(itemView);
        }
    }

    private void handleItemClick(View v) {
        DailyListItem item = (DailyListItem) v.getTag();
        // Tapping the already selected row does nothing and does not notify the listener.
        if (item.index != selectedId) {
            DailyListItemView previousItemView = (DailyListItemView) findViewById(selectedId);
            previousItemView.deselect();
            DailyListItemView itemView = (DailyListItemView) v;
            itemView.select();
            selectedId = item.index;
            if (itemClickListener != null) {
                itemClickListener.onItemClick(item);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(DailyListItem item);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

}
