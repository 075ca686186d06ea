package com.jalnolin.clean.ui.dialog;

import android.content.Context;

import com.jalnolin.clean.ui.adapter.SortAdapter;

/** The cells of the three-column sort grid (name, size, date). */
class SortGridAdapter extends SortAdapter {

    SortGridAdapter(Context context) {
        super(context, 3);
    }
}
