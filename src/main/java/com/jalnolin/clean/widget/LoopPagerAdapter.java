package com.jalnolin.clean.widget;

import android.support.v4.view.PagerAdapter;

/**
 * An endless pager adapter (see InfinitePagerAdapter), the name the premium banner uses.
 */
public class LoopPagerAdapter extends InfinitePagerAdapter {
    public LoopPagerAdapter(PagerAdapter adapter) {
        super(adapter);
    }
}
