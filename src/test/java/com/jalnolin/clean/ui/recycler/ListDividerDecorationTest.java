package com.jalnolin.clean.ui.recycler;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListDividerDecorationTest {

    /** Every row gets the divider below it; with drawFirstDivider the first row also above it. */
    @Test
    public void offsetsFollowDividerSettings() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup p, int t) {
                return new RecyclerView.ViewHolder(new TextView(p.getContext())) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
                ((TextView) h.itemView).setText("row " + i);
            }

            @Override
            public int getItemCount() {
                return 3;
            }
        });
        ListDividerDecoration deco = new ListDividerDecoration(a);
        rv.addItemDecoration(deco);
        a.setContentView(rv, new ViewGroup.LayoutParams(400, 800));
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 800);

        Rect r = new Rect();
        deco.getItemOffsets(r, rv.getChildAt(0), rv, null);
        assertEquals(new Rect(0, 0, 0, 1), r);

        deco.setDividerHeight(2);
        deco.setDrawFirstDivider(true);
        int h = (int) (2 * a.getResources().getDisplayMetrics().density + 0.5f);
        deco.getItemOffsets(r, rv.getChildAt(0), rv, null);
        assertEquals(new Rect(0, h, 0, h), r);
        deco.getItemOffsets(r, rv.getChildAt(1), rv, null);
        assertEquals(new Rect(0, 0, 0, h), r);
    }
}
