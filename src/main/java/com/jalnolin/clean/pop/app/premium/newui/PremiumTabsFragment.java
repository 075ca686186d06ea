/*
 * Hosts the two-page premium pager and the tab strip that switches it. The pages ignore touch, so
 * only tab clicks change them. onViewCreated reads firstTabPlus from the CMS config to decide
 * which position is the plus page and which tab layout to use. The host must call
 * attachToActionBar after that to show the tabs.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.premium.PremiumSkuCms;
import com.jalnolin.clean.pop.app.premium.PremiumSkuData;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.JsonConfig;

public class PremiumTabsFragment extends Fragment implements View.OnClickListener {

    private ViewPager viewPager;
    private PremiumPagerAdapter pagerAdapter;
    private NewPremiumActivity activity;

    private View tabsView;
    private TextView tab1;
    private TextView tab2;
    private View indicator1, indicator2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both touch methods return false, so swipes never move the pager and page changes come
        // only from setCurrentItem in onClick.
        viewPager = new ViewPager(container.getContext()) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // never intercept, so pages can't be swiped
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                return false;
            }
        };
        return viewPager;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        JsonConfig config = PremiumSkuCms.getInstance().getData();
        // When no PremiumSkuData is loaded, the plus page defaults to the first tab.
        boolean firstTabPlus = config instanceof PremiumSkuData ? ((PremiumSkuData) config).firstTabPlus : true;
        pagerAdapter = new PremiumPagerAdapter(activity, firstTabPlus ? 0 : 1);
        viewPager.setAdapter(pagerAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pagerAdapter.notifyPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Inflated without a parent because it is placed in the action bar; tabsView stays null,
        // and attachToActionBar cannot work, until this method has run.
        tabsView = LayoutInflater.from(activity).inflate(firstTabPlus ? R.layout.premium_tab_layout_first_plus : R.layout.premium_tab_layout, null);
        indicator1 = tabsView.findViewById(R.id.indicator1);
        indicator2 = tabsView.findViewById(R.id.indicator2);
        tab1 = tabsView.findViewById(R.id.tab1);
        tab2 = tabsView.findViewById(R.id.tab2);
        tab1.setOnClickListener(this);
        tab2.setOnClickListener(this);
        updateTabs(true);
        // The page change listener is not called for the initial page, so page 0 is announced by
        // hand. Posting it gives the pager time to instantiate its pages, so the banner starts and
        // products are requested.
        viewPager.post(this::resetPage);
    }

    private void resetPage() {
        pagerAdapter.notifyPageSelected(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a NewPremiumActivity; any other context throws here.
        activity = ((NewPremiumActivity) context);
    }

    public void attachToActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(tabsView, new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,
                ActionBar.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onClick(View v) {
        // Any view other than tab1 is treated as the second tab.
        boolean firstTabSelected = v == tab1;
        updateTabs(firstTabSelected);
        viewPager.setCurrentItem(firstTabSelected ? 0 : 1, true);
    }

    private void updateTabs(boolean firstTabSelected) {
        tab1.setSelected(firstTabSelected);
        tab2.setSelected(!firstTabSelected);
        tab1.setTypeface(firstTabSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        tab2.setTypeface(!firstTabSelected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        indicator1.setVisibility(firstTabSelected ? View.VISIBLE : View.GONE);
        indicator2.setVisibility(firstTabSelected ? View.GONE : View.VISIBLE);
    }

}
