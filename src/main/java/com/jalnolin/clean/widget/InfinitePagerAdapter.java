/*
 * Wraps another PagerAdapter so a ViewPager sees LOOPS * 2 copies of its pages, mapping each
 * virtual position to the real position modulo the real count; every other call passes straight
 * through. For example, 3 real pages give a count of 6000, and position 3001 creates real page 1.
 * getItemPosition returns POSITION_NONE, so any data change makes the pager rebuild its pages.
 */
package com.jalnolin.clean.widget;

import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a pager adapter so its pages repeat without end: page n shows real page n % count.
 */
public class InfinitePagerAdapter extends PagerAdapter {
    /** Repeats of the real pages on each side of the start page. */
    static final int LOOPS = 1000;
    /**
     * The wrapped adapter that owns the real pages.
     */
    private final PagerAdapter adapter;

    public InfinitePagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public int getCount() {
        int real = getRealCount();
        // An empty wrapped adapter keeps the count at 0, so the pager shows nothing.
        return real == 0 ? 0 : real * LOOPS * 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return adapter.instantiateItem(container, position % getRealCount());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int real = getRealCount();
        // When the real count is 0, the position is passed on unchanged, which avoids a modulo by
        // zero.
        adapter.destroyItem(container, real == 0 ? position : position % real, object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public void startUpdate(ViewGroup container) {
        adapter.startUpdate(container);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        super.registerDataSetObserver(observer);
        // Registered on both adapters, so changes in the wrapped adapter reach the pager directly.
        adapter.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        super.unregisterDataSetObserver(observer);
        adapter.unregisterDataSetObserver(observer);
    }
}
