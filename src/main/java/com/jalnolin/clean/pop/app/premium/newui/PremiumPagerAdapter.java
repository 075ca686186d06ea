/*
 * Supplies the two pages of the premium ViewPager. One position is the plus page, chosen by
 * plusPageIndex, and each page gets its own theme. Pages are kept by position so
 * notifyPageSelected can start the chosen page's banner, request its products the first time, and
 * stop the other page's banner.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.view.ContextThemeWrapper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.filemanager.explorer.exmanager.exfile.R;

public class PremiumPagerAdapter extends PagerAdapter {
    private SparseArray<PremiumPageView> pages = new SparseArray<>();

    private final int plusPageIndex;
    private final NewPremiumActivity activity;

    PremiumPagerAdapter(NewPremiumActivity activity, int plusPageIndex) {
        this.activity = activity;
        this.plusPageIndex = plusPageIndex;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            View viewPage = (View) object;
            container.removeView(viewPage);
        }
    }

    public void notifyPageSelected(int position) {
        PremiumPageView page = pages.get(position);
        if (page != null) {
            page.startBannerAnimation();
            if (!page.featuresExpanded) {
                page.featuresExpanded = true;
                activity.requestProducts(page.features);
            }
        }
        // Works only because there are exactly two pages: the sibling of position 0 is 1, and of
        // any other position is 0.
        PremiumPageView sibling = pages.get(position != 0 ? 0 : 1);
        if (sibling != null) {
            sibling.stopBannerAnimation();
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        boolean isPlus = position == plusPageIndex;
        // The theme wrapper is what lets PremiumSkusView skip its plus-theme fallback when the
        // page is inflated.
        Context context = new ContextThemeWrapper(activity, isPlus ? R.style.PremiumPlusPage : R.style.PremiumPage);
        PremiumPageView pageView = new PremiumPageView(context, isPlus, activity);
        container.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pages.put(position, pageView);
        return pageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
