/*
 * Shows a premium upgrade screen built from the PremiumSplashInfoData passed in the "info" extra,
 * and finishes at once when that extra is missing or empty. The screen has an auto-scrolling,
 * endlessly wrapping carousel of six feature posters and, when there are two SKUs or
 * showOneSkuItem is set, one or two SKU cards. Focusing a card runs applySku, which stores the
 * selected SKU and rewrites the promotion tip and the buy button. The buy button first checks the
 * subscription and then starts a purchase for the selected SKU. The activity listens for purchase
 * results from onCreate until onDestroy and closes on a successful purchase. Show and click events
 * are reported through logEvent, tagged p1 or p2 by hasSecondSku.
 */
package com.jalnolin.clean.pop.app.openscreenad;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.app.premium.PremiumSplashController;
import com.jalnolin.clean.pop.app.premium.PremiumSplashInfoData;
import com.jalnolin.clean.pop.app.premium.newui.PremiumBannerView;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.ui.view.ShimmerView;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.widget.CircleIndicatorView;
import com.jalnolin.clean.widget.InfinitePagerAdapter;
import com.jalnolin.clean.widget.InfiniteViewPager;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.BillingListener;
import controlfile.FlagImageSpan;
import controlfile.PremiumRouteHelper;
import controlfile.PurchaseManager;
import controlfile.PurchaseRequestBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumSplashActivity extends BaseActivity implements View.OnClickListener, BillingListener {
    /**
     * True when the SKU cards are inflated; it also moves the title, shrinks the poster title
     * margin and sets page_type to "p2" in logEvent.
     */
    private boolean hasSecondSku = false;
    private InfiniteViewPager bannerPager;
    private List<PremiumBannerView.BannerItem> banners = new ArrayList<>();
    private PremiumSplashInfoData splashInfo;
    /**
     * SKU used by the buy button; applySku sets it, starting with the primary SKU.
     */
    private PremiumSplashInfoData.PremiumSplashSku selectedSku;
    private TextView promotionTipsView;
    private TextView buyButton;
    private ShimmerView shimmerView;

    private Handler handler = new Handler();
    /**
     * Shows the next banner and reposts itself, so once started the carousel advances every 3000
     * ms until it is removed.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            bannerPager.showNextPage();
            handler.postDelayed(this, 3000);
        }
    };
    private TraceRoute traceRoute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without usable splash data the activity finishes before any layout is set or any display
        // count is recorded.
        if (!createDiskAnalysisShortcut()) {
            finish();
            return;
        }
        setContentView(R.layout.activity_premium_splash);
        setupViews();
        // Launches marked "is_active_cms" are counted apart from the normal count, and both kinds
        // record the show time.
        if (getIntent().getBooleanExtra("is_active_cms", false)) {
            PremiumSplashController.incrementActiveShowCount();
        } else {
            PremiumSplashController.incrementShowCount();
        }
        PremiumSplashController.recordShowTime();
        PurchaseManager.getInstance().addPurchaseListener(this);
        // Posting delays the shimmer until the view has been laid out.
        shimmerView.post(this::startShimmer);
    }

    private void startShimmer() {
        shimmerView.startShimmer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Auto-scroll starts 2000 ms after each resume and stops on pause, so it never runs in the
        // background.
        handler.postDelayed(autoScrollTask, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        handler.removeCallbacks(autoScrollTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PurchaseManager.getInstance().removePurchaseListener(this);
        if (shimmerView != null) {
            shimmerView.stopShimmer();
        }
        // Passing null removes every pending callback, including any auto-scroll restart posted by
        // a touch.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean createDiskAnalysisShortcut() {
        Intent intent = getIntent();
        splashInfo = intent.getParcelableExtra("info");
        // Returns true only when the "info" extra exists and is not empty.
        return splashInfo != null && !splashInfo.isEmpty();
    }

    private void setupViews() {
        View closeButton = findViewById(R.id.enter_home);
        promotionTipsView = (TextView) findViewById(R.id.promotions_tips_tv);
        buyButton = (TextView) findViewById(R.id.buy_btn);
        shimmerView = (ShimmerView) findViewById(R.id.shimmer);
        buyButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        setupBanners();
        // Precondition: primarySku must be non-null, because applySku reads its fields directly.
        applySku(splashInfo.primarySku);
        // Example: one SKU with showOneSkuItem set still gets the card layout and "p2" tagging,
        // but the trace below reports only the primary SKU as "vmp1".
        if (!splashInfo.isEmpty() && (splashInfo.showOneSkuItem || splashInfo.countSkus() > 1)) {
            hasSecondSku = true;
            setupSkuViews();
        }
        if (hasSecondSku) {
            RelativeLayout.LayoutParams titleLp = (RelativeLayout.LayoutParams) findViewById(R.id.title).getLayoutParams();
            titleLp.topMargin = DeviceUtils.dpToPx(35);
        }

        traceRoute = TraceRoute.create("PremiumSplash");
        // The secondary SKU id is read only when more than one SKU is counted.
        if (splashInfo.countSkus() > 1) {
            PremiumRouteHelper.reportPageTrace(traceRoute, null, this.splashInfo.primarySku.pSkuId, this.splashInfo.secondarySku.pSkuId);
            logEvent("show", "vmp2");
        } else {
            PremiumRouteHelper.reportPageTrace(traceRoute, null, this.splashInfo.primarySku.pSkuId);
            logEvent("show", "vmp1");
        }
    }

    private void setupBanners() {
        banners.add(new PremiumBannerView.BannerItem(R.drawable.poster_autobackup, R.string.title_autoback, R.string.msg_autoback));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.poster_smb, R.string.title_smb, R.string.msg_smb));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.poster_hidesysfile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.poster_noad, R.string.title_noad, R.string.msg_noad));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.poster_theme, R.string.title_freetheme, R.string.msg_freetheme));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.poster_editor, R.string.title_noteeditor, R.string.msg_noteeditor));
        BannerAdapter bannerAdapter = new BannerAdapter();
        InfinitePagerAdapter infinitePagerAdapter = new InfinitePagerAdapter(bannerAdapter);
        bannerPager = (InfiniteViewPager) findViewById(R.id.pager);

        final RelativeLayout.LayoutParams bpParam = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // The pager is the screen width minus 38dp on each side. Example: 1080 px wide at density
        // 3 gives 1080 − 228 = 852 px.
        bpParam.width = displayMetrics.widthPixels - 2 * DeviceUtils.dpToPx(38);

        // Keeping two pages on each side alive lets neighbouring posters show in the side margins.
        bannerPager.setOffscreenPageLimit(2);
        bannerPager.setPageMargin(DeviceUtils.dpToPx(12));
        bannerPager.setPageTransformer(true, new PageScaleTransformer());
        bannerPager.setAdapter(infinitePagerAdapter);
        // The touch handler returns false, so the pager still gets the swipe while auto-scroll is
        // paused.
        bannerPager.setOnTouchListener((v, event) -> onBannerTouch(v, event));

        CircleIndicatorView circleIndicatorView = (CircleIndicatorView) findViewById(R.id.indicator);
        RelativeLayout.LayoutParams indicatorLp = (RelativeLayout.LayoutParams) circleIndicatorView.getLayoutParams();
        // The indicator is placed 0.563 × pager width + 17dp from the top. Example: 852 px at
        // density 3 gives 479 + 45 + 6 = 530 px.
        indicatorLp.topMargin = (int) (bpParam.width * 0.563f) + DeviceUtils.dpToPx(15) + DeviceUtils.dpToPx(2);
        // The real count (six) is passed, so the indicator shows dots for the posters and not for
        // the wrapped adapter range.
        circleIndicatorView.setViewPager(bannerPager, infinitePagerAdapter.getRealCount());
        View shadeView = findViewById(R.id.shade_view);
        // The shade view consumes every touch and starts at the indicator's top, so touches in
        // that area do not reach the views below.
        shadeView.setOnTouchListener((v, event) -> consumeTouch(v, event));
        RelativeLayout.LayoutParams shadeLp = (RelativeLayout.LayoutParams) shadeView.getLayoutParams();
        shadeLp.topMargin = indicatorLp.topMargin;
        FixedSpeedScroller fixedSpeedScroller = new FixedSpeedScroller(this);
        fixedSpeedScroller.attachToPager(bannerPager);
    }

    private boolean onBannerTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down stops auto-scroll; lifting or cancelling restarts it 2000 ms
                // later.
                handler.removeCallbacks(autoScrollTask);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                handler.postDelayed(autoScrollTask, 2000);
                break;
        }
        return false;
    }

    private static boolean consumeTouch(View v, MotionEvent event) {
        // do nothing
        return true;
    }

    private void setupSkuViews() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bannerPager.getLayoutParams();
        // The larger bottom margin leaves room under the carousel for the SKU cards.
        layoutParams.bottomMargin = DeviceUtils.dpToPx(138);

        // A ViewStub replaces itself when inflated, so this lookup works only once; setupSkuViews
        // must run at most once.
        View skuContainerView = ((ViewStub) findViewById(R.id.sku_vs)).inflate();
        final View skuItem1Container = skuContainerView.findViewById(R.id.sku_item1);
        if (splashInfo.primarySku != null) {
            final TextView hotFlag1Text = (TextView) findViewById(R.id.hot_flag_tv1);
            final TextView period1Text = (TextView) findViewById(R.id.period_tv1);
            TextView priceText = (TextView) findViewById(R.id.price_tv1);
            // Clicking a card only requests focus, and the focus listener then scales the card and
            // selects its SKU.
            skuItem1Container.setOnFocusChangeListener((v, isFocused) -> onSku1Focus(v, isFocused));
            skuItem1Container.setOnClickListener(v -> v.requestFocus());

            final PremiumSplashInfoData.PremiumSplashSku sku1 = splashInfo.primarySku;
            int sku1HotFlagVisibility = sku1.pHot ? View.VISIBLE : View.GONE;
            hotFlag1Text.setVisibility(sku1HotFlagVisibility);
            // In-app SKUs show "one time purchase" and hide the per-period label; other SKUs are
            // labelled by pPeriod "y" or "m", and any other period leaves the label invisible but
            // still taking up space.
            if (PurchaseManager.isPremiumInAppKey(sku1.pSkuId)) {
                period1Text.setText(R.string.one_time_purchase);
                findViewById(R.id.per_tv1).setVisibility(View.GONE);
            } else if (TextUtils.equals("y", sku1.pPeriod)) {
                period1Text.setText(R.string.yearly);
                // The yearly sale flag replaces the first card's hot text only when a second SKU
                // exists to compare with.
                if (splashInfo.secondarySku != null) {
                    hotFlag1Text.setText(R.string.sale_flag_of_yearly_sku);
                }
            } else if (TextUtils.equals("m", sku1.pPeriod)) {
                period1Text.setText(R.string.monthly);
            } else {
                period1Text.setVisibility(View.INVISIBLE);
            }
            // highlightPrice returns null when the price has no digits, which leaves the price
            // text empty.
            priceText.setText(highlightPrice(sku1.pUnitPrice, 28, true));
            // Posted so focus is requested after layout, making the first card start selected and
            // scaled.
            skuItem1Container.post(skuItem1Container::requestFocus);
        } else {
            skuItem1Container.setVisibility(View.GONE);
        }

        View skuItem2 = skuContainerView.findViewById(R.id.sku_item2);
        if (splashInfo.secondarySku != null) {
            final TextView hotFlag2Text = (TextView) findViewById(R.id.hot_flag_tv2);
            final TextView period2Text = (TextView) findViewById(R.id.period_tv2);
            TextView priceText = (TextView) findViewById(R.id.price_tv2);
            skuItem2.setOnFocusChangeListener((v, isFocused) -> onSku2Focus(v, isFocused));
            skuItem2.setOnClickListener(v -> v.requestFocus());

            final PremiumSplashInfoData.PremiumSplashSku sku2 = splashInfo.secondarySku;
            int sku2HotFlagVisibility = sku2.pHot ? View.VISIBLE : View.GONE;
            hotFlag2Text.setVisibility(sku2HotFlagVisibility);
            if (PurchaseManager.isPremiumInAppKey(sku2.pSkuId)) {
                period2Text.setText(R.string.one_time_purchase);
                findViewById(R.id.per_tv2).setVisibility(View.GONE);
            } else if (TextUtils.equals("y", sku2.pPeriod)) {
                period2Text.setText(R.string.yearly);
                hotFlag2Text.setText(R.string.sale_flag_of_yearly_sku);
            } else if (TextUtils.equals("m", sku2.pPeriod)) {
                period2Text.setText(R.string.monthly);
            } else {
                period2Text.setVisibility(View.INVISIBLE);
            }
            priceText.setText(highlightPrice(sku2.pUnitPrice, 28, true));
        } else {
            skuItem2.setVisibility(View.GONE);
        }
    }

    private void onSku1Focus(View v, boolean isFocused) {
        if (isFocused) {
            // Focus scales the card to 110% over 300 ms and selects the primary SKU; losing focus
            // scales it back.
            v.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(300)
                    .start();
            v.setSelected(true);
            applySku(splashInfo.primarySku);
        } else {
            v.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .start();
            v.setSelected(false);
        }
    }

    private void onSku2Focus(View v, boolean isFocused) {
        // Same as onSku1Focus, but selects the secondary SKU.
        if (isFocused) {
            v.animate()
                    .scaleX(1.1f)
                    .scaleY(1.1f)
                    .setDuration(300)
                    .start();
            v.setSelected(true);
            applySku(splashInfo.secondarySku);
        } else {
            v.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(300)
                    .start();
            v.setSelected(false);
        }
    }

    private void applySku(PremiumSplashInfoData.PremiumSplashSku sku) {
        selectedSku = sku;
        // An empty tip falls back to a fixed string.
        if (TextUtils.isEmpty(sku.pPromotionTips)) {
            promotionTipsView.setText(R.string.retain_dialog_msg);
        } else {
            promotionTipsView.setText(sku.pPromotionTips);
        }
        // Button text priority: explicit pButtonText, then a sale line, then a generic pay or
        // free-trial string chosen by SKU type.
        if (!TextUtils.isEmpty(sku.pButtonText)) {
            buyButton.setText(sku.pButtonText);
        } else if (!TextUtils.isEmpty(sku.pSkuSale)) {
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Example: sale "$9.99" and price "$4.99" give "$9.99   $4.99" with priceStart 5.
            // Characters 0–5 get 15dp, the c_ebd9bc colour and a strikethrough, and 5–13 (spaces
            // plus price) get 17dp in white.
            builder.append(sku.pSkuSale).append("   ").append(sku.pSkuPrice);
            // AbsoluteSizeSpan with one argument takes pixels, so the dp values are converted
            // first.
            AbsoluteSizeSpan fontSizeSpan = new AbsoluteSizeSpan(DeviceUtils.dpToPx(15));
            int priceStart = sku.pSkuSale.length();
            ForegroundColorSpan priceColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_ebd9bc));
            builder.setSpan(fontSizeSpan, 0, priceStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(priceColorSpan, 0, priceStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StrikethroughSpan(), 0, priceStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            AbsoluteSizeSpan priceSizeSpan = new AbsoluteSizeSpan(DeviceUtils.dpToPx(17));
            builder.setSpan(priceSizeSpan, priceStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan priceColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.c_ffffff));
            builder.setSpan(priceColorSpan2, priceStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyButton.setText(builder);
        } else if (PurchaseManager.isPremiumInAppKey(sku.pSkuId)) {
            buyButton.setText(R.string.premium_pay);
        } else {
            buyButton.setText(R.string.premium_free_begin_now);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buy_btn:
                // The subscription is checked before buying, so a user who is already premium gets
                // a success toast and the screen closes without a new purchase.
                PurchaseManager.getInstance().checkSubscription(new Runnable() {
                    @Override
                    public void run() {
                        if (PurchaseManager.getInstance().isPremium()) {
                            ToastUtils.show(PremiumSplashActivity.this, R.string.premium_sub_success, Toast.LENGTH_SHORT);
                            finish();
                        } else {
                            PurchaseManager.getInstance().purchase(PurchaseRequestBuilder.newBuilder()
                                    .setActivity(PremiumSplashActivity.this)
                                    .setSkuId(selectedSku.pSkuId)
                                    .setSource(11)
                                    .setSkuType(PurchaseManager.isPremiumInAppKey(selectedSku.pSkuId) ? "inapp" : "subs")
                                    .setExtra("")
                                    .setTraceRoute(traceRoute)
                                    .build());
                            logEvent("click", "vpb");
                        }
                    }
                });
                break;
            case R.id.enter_home:
                logEvent("click", "vhb");
                finish();
                break;
        }
    }

    /**
     * 改变 字符串 中的 数字 字符大小
     *
     * @param size    字号sp
     * @param isBold  是否加粗
     */
    public static SpannableString highlightPrice(String content, int size, boolean isBold) {
        // Matches the first run of digits, with an optional decimal part, such as "4.99" in
        // "4.99/mo".
        Pattern p = Pattern.compile("\\d+(\\.\\d+)?");
        Matcher m = p.matcher(content);
        // A null return when no number is found lets callers use the result directly as text.
        if (m.find()) {
            String need = m.group();//从这个源字符串中匹配出的子字符串
            if (!TextUtils.isEmpty(need)) {
                int start = content.indexOf(need);
                int end = start + need.length();
                SpannableString spannableString = new SpannableString(content);
                int len = need.length();
                // Size rule: minus 1 when more than one non-number character exists, then minus 3,
                // 6 or 9 for numbers of 5, 6 or more characters. Example: "4.99/mo" with 28 gives
                // 27.
                if (content.length() - need.length() > 1) {
                    size--;
                }
                if (len == 5) {
                    size -= 3;
                } else if (len == 6) {
                    size -= 6;
                } else if (len > 6) {
                    size -= 9;
                }
                int contentLen = content.length() - len;
                // With three or more other characters, those characters shrink to 70%. When the
                // number starts the string, the span covers the text after it, so "/mo" in
                // "4.99/mo" covers characters 4–7; otherwise it covers the first contentLen
                // characters from 0.
                if (contentLen >= 3) {
                    int first = 0;
                    if (start == 0) {
                        first = end;
                    }
                    int second = first + contentLen;
                    spannableString.setSpan(new RelativeSizeSpan(0.7f), first, second, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The second argument true means the size is read in device-independent units.
                spannableString.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (isBold) {
                    spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                return spannableString;
            }
        }
        return null;
    }

    @Override
    public void onPurchaseFinished(boolean purchaseSuccess, boolean isInAppBought) {
        // A failed or cancelled purchase leaves the screen open so another SKU can be chosen.
        if (purchaseSuccess) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is logged after the default back handling has started finishing the activity.
        logEvent("click", "vbk");
    }

    private void logEvent(String action, String page) {
        // Every event goes under the single key "psmk", with action, category and page type in the
        // JSON value.
        JSONObject data = new JSONObject();
        try {
            data.put("action", action);
            data.put("category", page);
            data.put("page_type", hasSecondSku ? "p2" : "p1");
            StatisticsManager.getInstance().reportEvent("psmk", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Supplies the real poster pages; InfinitePagerAdapter wraps it, so positions here are within
     * the six banners.
     */
    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(PremiumSplashActivity.this).inflate(R.layout.fragment_premium_splash_poster, container, false);
            TextView title_tv = (TextView) view.findViewById(R.id.title_tv);
            TextView desTitle = (TextView) view.findViewById(R.id.des_title);
            TextView des_msg = (TextView) view.findViewById(R.id.des_msg);
            ImageView poster = (ImageView) view.findViewById(R.id.poster_img);
            PremiumBannerView.BannerItem item = banners.get(position);
            title_tv.setText(item.titleRes);
            poster.setImageResource(item.imageRes);
            // The plain title goes to title_tv; des_title gets the same text, with a "new" flag
            // image on the last of three trailing spaces when showNewFlag is set.
            CharSequence title = getResources().getString(item.titleRes);
            if (item.showNewFlag) {
                SpannableString spannableString = new SpannableString(title + "   ");
                spannableString.setSpan(new FlagImageSpan(PremiumSplashActivity.this, R.drawable.flag_new), spannableString.length() - 1, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                title = spannableString;
            }
            desTitle.setText(title);
            // Small screens drop the description, leaving only the title and the poster.
            if (DeviceUtils.isSmallScreen()) {
                des_msg.setVisibility(View.GONE);
            } else {
                des_msg.setText(item.descRes);
            }

            // With SKU cards shown, the poster title margin is reduced to 18dp so the poster fits
            // the shorter pager.
            if (hasSecondSku) {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) desTitle.getLayoutParams();
                layoutParams.topMargin = DeviceUtils.dpToPx(18);
            }
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added and returned as the page key.
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }
    }
}
