package com.jalnolin.clean.pop.app.log;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.jalnolin.clean.util.Logger;

/**
 * A LinearLayoutManager that survives the "inconsistency detected" crash RecyclerView throws when
 * an adapter's data changes without a matching notify call: that layout pass is dropped.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Logger.e("WrapContentLinearLayoutManager", e.toString());
        }
    }
}
