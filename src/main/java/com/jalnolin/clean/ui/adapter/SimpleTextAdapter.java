package com.jalnolin.clean.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

/**
 * A list of text rows, each with its icon when icons are given. When checkable, the row at
 * checkedPosition shows checked.
 */
public class SimpleTextAdapter extends BaseAdapter {
    private final Context context;
    private final Drawable[] icons;
    private final String[] texts;
    private final int checkedPosition;
    private final boolean checkable;

    public SimpleTextAdapter(Context context, Drawable[] icons, String[] texts, int checkedPosition, boolean checkable) {
        this.context = context;
        this.icons = icons;
        this.texts = texts;
        this.checkedPosition = checkedPosition;
        this.checkable = checkable;
    }

    @Override
    public int getCount() {
        return texts.length;
    }

    @Override
    public Object getItem(int position) {
        return texts[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int layout = checkable ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(layout, parent, false));
        row.setText(texts[position]);
        Drawable icon = icons != null && position < icons.length ? icons[position] : null;
        row.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        if (checkable) {
            ((CheckedTextView) row).setChecked(position == checkedPosition);
        }
        return row;
    }
}
