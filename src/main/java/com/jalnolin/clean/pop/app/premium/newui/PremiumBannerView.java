/*
 * Draws an auto-scrolling, looping carousel of premium feature cards with a dot indicator under
 * it. Cards come from the items list through PosterPagerAdapter, which is wrapped in
 * LoopPagerAdapter for the looping InfiniteViewPager. A posted Runnable moves to the next page
 * every three seconds; touch, attach and detach events stop and restart that timer. The pager gets
 * a fixed width narrower than the screen, and clipping is turned off so the neighbouring cards
 * stay visible. Colours come from styled attributes read when the view is built.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.AttrStyles;
import com.jalnolin.clean.pop.app.openscreenad.FixedSpeedScroller;
import com.jalnolin.clean.pop.app.openscreenad.PageScaleTransformer;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.widget.CircleIndicatorView;
import com.jalnolin.clean.widget.InfiniteViewPager;
import com.jalnolin.clean.widget.LoopPagerAdapter;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.FlagImageSpan;

import java.util.ArrayList;
import java.util.List;

/**
 * 循环播放的Banner.
 */
public class PremiumBannerView extends FrameLayout {
    /**
     * Screen width minus 38dp on each side; for example a 1080px screen with 38dp at 114px gives
     * 852px.
     */
    private final int bannerWidth = Resources.getSystem().getDisplayMetrics().widthPixels
            - DeviceUtils.dpToPx(38.0F) * 2;
    /**
     * Card height is 0.563 of the width plus 4dp; for 852px wide and 4dp at 12px that is 479 + 12
     * = 491px, which is also the indicator's top margin.
     */
    private final int bannerHeight = (int) (bannerWidth * 0.563f) + DeviceUtils.dpToPx(4.0F);
    /**
     * Touches that start at or below this Y, 5dp under the card area, are taken by this view in
     * onInterceptTouchEvent.
     */
    private int touchInterceptY = bannerHeight + DeviceUtils.dpToPx(5.0F);
    private boolean touchInBanner = false;
    private int titleColor;
    private int descColor;
    private int msgColor;
    private InfiniteViewPager viewPager;
    private CircleIndicatorView indicator;
    private List<BannerItem> items = new ArrayList<>();
    private LoopPagerAdapter adapter;
    /**
     * Moves to the next page, then calls startAutoScroll to post itself again in three seconds, so
     * the carousel keeps advancing until the callback is removed.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            viewPager.scrollToNext();
            startAutoScroll();
        }
    };

    public PremiumBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PremiumBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(AttributeSet attrs) {
        inflate(getContext(), R.layout.premium_banner_view, this);
        viewPager = (InfiniteViewPager) findViewById(R.id.pager);
        indicator = (CircleIndicatorView) findViewById(R.id.indicator);

        setClipChildren(false);
        setClipToPadding(false);

        adapter = new LoopPagerAdapter(new PosterPagerAdapter());
        // Keeping two pages on each side plus a 12dp margin and disabled clipping lets the scaled
        // neighbouring cards stay drawn beside the current one.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(DeviceUtils.dpToPx(12.0F));
        viewPager.setPageTransformer(true, new PageScaleTransformer());
        viewPager.setAdapter(adapter);
        viewPager.setOnTouchListener(this::onPagerTouch);

        // The indicator starts with the adapter's real count, which is the item list's size before
        // setData fills it.
        indicator.setViewPager(viewPager, adapter.getRealCount());
        new FixedSpeedScroller(getContext()).attachToPager(viewPager);

        TypedArray a = getContext().obtainStyledAttributes(attrs, AttrStyles.Styleable.PremiumBannerView);
        // Attribute indexes 0, 4 and 1 give the title, description and message colours, and 2 and
        // 3 give the normal and current indicator dots; each defaults to opaque white.
        titleColor = a.getColor(0, 0xffffffff);
        descColor = a.getColor(4, 0xffffffff);
        msgColor = a.getColor(1, 0xffffffff);
        int indicatorColorDef = a.getColor(2, 0xffffffff);
        int indicatorColorCurrent = a.getColor(3, 0xffffffff);
        indicator.setColors(indicatorColorDef, indicatorColorCurrent);
        a.recycle();
        startAutoScroll();
    }

    /**
     * Holds auto-scroll while a finger is down and restarts the three-second wait on release or
     * cancel; returning false lets the pager still handle the swipe.
     */
    private boolean onPagerTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoScrollRunnable);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }
        return false;
    }

    public int getIndicatorTopMargin() {
        return bannerHeight;
    }

    /**
     * Replaces the card list, resizes the indicator to it, and sets the same adapter again so the
     * pager rebuilds its pages from the new list.
     */
    public void setData(List<BannerItem> adItems) {
        items.clear();
        items.addAll(adItems);
        indicator.setViewPager(viewPager, items.size());
        viewPager.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    /**
     * Removing any pending callback before posting keeps at most one scroll queued, however often
     * this is called.
     */
    public void startAutoScroll() {
        stopAutoScroll();
        postDelayed(autoScrollRunnable, 3000L);
    }

    public void stopAutoScroll() {
        removeCallbacks(autoScrollRunnable);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The decision is made on ACTION_DOWN and kept for the rest of the gesture, so a swipe
            // that starts below the cards stays with this view.
            touchInBanner = event.getY() >= touchInterceptY;
        }
        if (touchInBanner) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The pager is measured again at exactly bannerWidth with the parent's height spec, so its
        // width does not follow the frame's width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int bannerWMode = MeasureSpec.makeMeasureSpec(bannerWidth, MeasureSpec.EXACTLY);
        viewPager.measure(bannerWMode, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        ((MarginLayoutParams) indicator.getLayoutParams()).topMargin = bannerHeight;
        // Sets the indicator's top margin to the card height before the children are laid out,
        // placing the dots just under the cards.
        super.onLayout(changed, left, top, right, bottom);
    }

    public static class BannerItem {
        public int imageRes;
        public int titleRes;
        public int descRes;
        public boolean showNewFlag;
        /**
         * Stored but not read in this class; the shorter constructors default it to true and
         * showNewFlag to false.
         */
        public boolean visible;

        public BannerItem(int imageRes, int titleRes, int descRes, boolean isNew, boolean visible) {
            this.imageRes = imageRes;
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.showNewFlag = isNew;
            this.visible = visible;
        }

        public BannerItem(int imageRes, int titleRes, int descRes, boolean isNew) {
            this(imageRes, titleRes, descRes, isNew, true);
        }

        public BannerItem(int imageRes, int titleRes, int descRes) {
            this(imageRes, titleRes, descRes, false);
        }
    }

    class PosterPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        /**
         * Inflates one card per position, fills it from items, and adds it to the container, since
         * the returned view is also the page key checked in isViewFromObject.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_premium_splash_poster, container, false);
            TextView titleText = (TextView) view.findViewById(R.id.title_tv);
            TextView descTitle = (TextView) view.findViewById(R.id.des_title);
            TextView descMsg = (TextView) view.findViewById(R.id.des_msg);
            ImageView posterImg = (ImageView) view.findViewById(R.id.poster_img);

            BannerItem item = items.get(position);
            titleText.setText(item.titleRes);
            titleText.setTextColor(titleColor);
            posterImg.setImageResource(item.imageRes);
            descTitle.setTextColor(descColor);
            // The description title uses titleRes, the same string as the main title, with a "new"
            // flag added when showNewFlag is set.
            CharSequence text = getResources().getString(item.titleRes);
            if (item.showNewFlag) {
                // Three spaces are appended and the flag image span covers only the last one,
                // leaving two spaces of gap after the text.
                SpannableString str = new SpannableString(text + "   ");
                FlagImageSpan btFlagSpan = new FlagImageSpan(getContext(), R.drawable.flag_new);
                str.setSpan(btFlagSpan, str.length() - 1, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text = str;
            }
            descTitle.setText(text);
            // On compact layouts the message line is hidden and its text and colour are never set.
            if (DeviceUtils.isCompactLayout()) {
                descMsg.setVisibility(GONE);
            } else {
                descMsg.setText(item.descRes);
                descMsg.setTextColor(msgColor);
            }

            container.addView(view);
            return view;
        }

        // Removes the page view when the pager discards it.
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
