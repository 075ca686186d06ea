package com.jalnolin.clean.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager for InfinitePagerAdapter: it starts in the middle of the repeated pages so it can be
 * swiped both ways, and can step to the next page by itself.
 */
public class InfiniteViewPager extends ViewPager {
    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            int real = ((InfinitePagerAdapter) adapter).getRealCount();
            if (real > 0) {
                setCurrentItem(real * InfinitePagerAdapter.LOOPS, false);
            }
        }
    }

    public void showNextPage() {
        PagerAdapter adapter = getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
        }
    }

    public void scrollToNext() {
        showNextPage();
    }
}
