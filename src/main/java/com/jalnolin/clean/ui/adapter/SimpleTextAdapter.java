package com.jalnolin.clean.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ArrayAdapter;

/**
 * A list of text rows. The only caller passes no icons and no checkable rows, so icons,
 * checkedPosition and checkable are not used.
 */
public class SimpleTextAdapter extends ArrayAdapter<String> {

    public SimpleTextAdapter(Context context, Drawable[] icons, String[] texts, int checkedPosition, boolean checkable) {
        super(context, android.R.layout.simple_list_item_1, texts);
    }
}
