/*
 * Builds one scrollable premium purchase page: a showcase banner, a row of SKU choices with a pay
 * button, a restore link, and a feature list below the first screen. The constructor inflates the
 * layout and fills it from the CMS SKU config, picking the plus or regular SKU list by plusMode.
 * onMeasure sizes the content taller than the viewport so scrolling reveals the feature list, and
 * a bouncing arrow hints at this until the user scrolls once. onSizeChanged builds a curved
 * gradient header that draw paints behind the content and as a band pinned at the top.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.premium.PremiumRestoreDialog;
import com.jalnolin.clean.pop.app.premium.PremiumSkuCms;
import com.jalnolin.clean.pop.app.premium.PremiumSkuData;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.JsonConfig;
import controlfile.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

public class PremiumPageView extends NestedScrollView implements View.OnClickListener, PremiumSkusView.SkuListener {
    /**
     * SKU ids of this page's offers, refilled from the config in initViews; the pager adapter
     * passes them to requestProducts.
     */
    public List<String> features = new ArrayList<>();
    /**
     * Set by the pager adapter the first time this page is selected, so products are requested
     * only once per page.
     */
    public boolean featuresExpanded = false;

    private PremiumBannerView banner;
    private PremiumSkusView skusView;
    private RecyclerView featuresList;
    private TextView promotionTips;
    private PremiumPayButton payButton;

    private Paint paint;
    private Path path;
    private Rect clipRect;
    private int containerPaddingTop;
    private boolean plusMode;

    private TextView moreFeaturesText;
    private ImageView moreArrow;
    private ObjectAnimator arrowAnimator;
    private ViewGroup container;
    private ViewGroup purchasesContainer;
    private TextView restoreButton;
    private NewPremiumActivity activity;

    private boolean arrowEnabled;
    /**
     * Negative, so the arrow animation moves the arrow up by 10dp and back; its absolute value is
     * also the scroll distance that dismisses the arrow.
     */
    private static final int arrowAmplitude = -DeviceUtils.dp(10.0F);

    public PremiumPageView(Context context, boolean isPlusMode, NewPremiumActivity activity) {
        super(context);
        path = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clipRect = new Rect();
        plusMode = isPlusMode;
        this.activity = activity;
        initViews();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Once the page scrolls past the arrow's travel distance, the arrow is hidden and the
        // stored flag is cleared so later pages start without it. The visibility check makes this
        // run once and only when the animator was created.
        if (t > Math.abs(arrowAmplitude)) {
            if (moreArrow.getVisibility() == View.VISIBLE) {
                arrowEnabled = false;
                arrowAnimator.end();
                moreArrow.setVisibility(View.GONE);
                AdUnlockStore.getInstance().setShowPremiumMoreArrow(false);
            }
        }
    }

    private void initViews() {
        // Read before inflating because it decides both the arrow's visibility and whether
        // arrowAnimator exists at all; every later arrowAnimator use is guarded by this flag or by
        // the arrow being visible.
        arrowEnabled = AdUnlockStore.getInstance().shouldShowPremiumMoreArrow();
        setFillViewport(true);
        inflate(getContext(), R.layout.no_premium_page, this);
        banner = findViewById(R.id.premium_banner);
        moreFeaturesText = findViewById(R.id.tv_more_premium_features);
        moreArrow = findViewById(R.id.iv_more_arrow);
        skusView = findViewById(R.id.premium_skus);
        featuresList = findViewById(R.id.rv_features);
        container = findViewById(R.id.container);
        payButton = findViewById(R.id.action_pay);
        restoreButton = findViewById(R.id.tv_restore);
        promotionTips = findViewById(R.id.tv_promotion_tips);

        moreArrow.setVisibility(arrowEnabled ? VISIBLE : GONE);
        if (arrowEnabled) {
            // Created with a placeholder value only; the real keyframes, repeat and duration are
            // set in onAttachedToWindow.
            arrowAnimator = ObjectAnimator.ofFloat(moreArrow, "translationY", 0f);
        }

        restoreButton.setOnClickListener(this);
        restoreButton.getPaint().setUnderlineText(true);
        payButton.setOnClickListener(this);
        payButton.setPlusMode(plusMode);
        List<PremiumBannerView.BannerItem> menuItems = new ArrayList<>();
        // Only the auto-backup item depends on plusMode, with a different icon and extra flags;
        // the remaining feature items are the same on both pages.
        menuItems.add(new PremiumBannerView.BannerItem(plusMode ? R.drawable.icon_premium_autobackup : R.drawable.icon_premium_autobackup_invalide,
                R.string.title_autoback, R.string.msg_autoback, true, plusMode));
        menuItems.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_smb2, R.string.title_smb, R.string.msg_smb));
        menuItems.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_hidefile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        menuItems.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_noad, R.string.title_noad, R.string.msg_noad));
        menuItems.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_theme, R.string.title_freetheme, R.string.msg_freetheme));
        menuItems.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_editor, R.string.title_noteeditor, R.string.msg_noteeditor));
        featuresList.setAdapter(new PremiumBannerAdapter(menuItems));
        // The list sits inside this scroll view, so its own nested scrolling is off and the outer
        // view does all scrolling.
        featuresList.setNestedScrollingEnabled(false);

        JsonConfig config = PremiumSkuCms.getInstance().getData();
        // If the CMS data is not a PremiumSkuData, the SKU row, features and promotion tips are
        // left empty.
        if (config instanceof PremiumSkuData) {
            List<PremiumSkuData.SkuItem> skuList;
            PremiumSkuData data = (PremiumSkuData) config;
            if (plusMode)
                skuList = data.plusSkuList;
            else
                skuList = data.skuList;
            boolean allFree = plusMode ? data.plusAllFree : data.allFree;
            skusView.setSkus(skuList, allFree);
            features.clear();
            for (PremiumSkuData.SkuItem sku : skuList) {
                this.features.add(sku.skuId);
            }
            skusView.setListener(this);
            // The free-trial tip shows only when the selected list's allFree flag is set;
            // otherwise the text is cleared.
            promotionTips.setText(allFree ? getResources().getString(R.string.free_try) : "");
        }

        List<PremiumBannerView.BannerItem> showcases = new ArrayList<>();
        // The auto-backup poster appears only on the plus page, so the plus banner has one more
        // slide than the regular one.
        if (plusMode) {
            showcases.add(new PremiumBannerView.BannerItem(R.drawable.poster_autobackup, R.string.title_autoback, R.string.msg_autoback, true));
        }
        showcases.add(new PremiumBannerView.BannerItem(R.drawable.poster_smb, R.string.title_smb, R.string.msg_smb));
        showcases.add(new PremiumBannerView.BannerItem(R.drawable.poster_hidesysfile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        showcases.add(new PremiumBannerView.BannerItem(R.drawable.poster_noad, R.string.title_noad, R.string.msg_noad));
        showcases.add(new PremiumBannerView.BannerItem(R.drawable.poster_theme, R.string.title_freetheme, R.string.msg_freetheme));
        showcases.add(new PremiumBannerView.BannerItem(R.drawable.poster_editor, R.string.title_noteeditor, R.string.msg_noteeditor));
        banner.setData(showcases);

        purchasesContainer = findViewById(R.id.cl_purchases_container);

        paint.setStyle(Paint.Style.FILL);
        // Cached once because onMeasure and onSizeChanged both size the header and banner from it.
        containerPaddingTop = container.getPaddingTop();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (arrowEnabled) {
            arrowAnimator.end();
            // Plays 0 to -10dp to 0 with repeat count -1 (infinite) over 1200ms. end() first
            // resets any earlier run, since the view can be attached more than once.
            arrowAnimator.setFloatValues(0, arrowAmplitude, 0);
            arrowAnimator.setRepeatCount(-1);
            arrowAnimator.setDuration(1200);
            arrowAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (arrowEnabled) {
            arrowAnimator.end();
            banner.stopAutoScroll();
        }
    }

    public void startBannerAnimation() {
        banner.startAutoScroll();
    }

    public void stopBannerAnimation() {
        banner.stopAutoScroll();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int selfMeasuredHeight = getMeasuredHeight();
        int selfMeasuredWidth = getMeasuredWidth();
        int specZero = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthSpec = MeasureSpec.makeMeasureSpec(selfMeasuredWidth, MeasureSpec.EXACTLY);
        // Purchases and list are measured unconstrained only while they still report zero height,
        // so their natural heights exist before they are used in the sums below.
        if (purchasesContainer.getMeasuredHeight() == 0) {
            purchasesContainer.measure(specZero, specZero);
        }
        int purchaseContainerHeight = purchasesContainer.getMeasuredHeight();
        int purchaseContainerSpecHeight = MeasureSpec.makeMeasureSpec(purchaseContainerHeight, MeasureSpec.EXACTLY);
        int banderHeight = selfMeasuredHeight - containerPaddingTop - purchaseContainerHeight + moreFeaturesText.getMeasuredHeight();
        banderHeight = Math.max(0, banderHeight);
        int bannerHeightSpec = MeasureSpec.makeMeasureSpec(banderHeight, MeasureSpec.EXACTLY);
        if (featuresList.getMeasuredHeight() == 0) {
            featuresList.measure(specZero, specZero);
        }
        int containerHeight = selfMeasuredHeight + featuresList.getMeasuredHeight() + moreFeaturesText.getMeasuredHeight();
        int containerHeightSpec = MeasureSpec.makeMeasureSpec(containerHeight, MeasureSpec.EXACTLY);

        container.measure(widthSpec, containerHeightSpec);

        featuresList.measure(widthMeasureSpec, specZero);

        banner.measure(widthSpec, bannerHeightSpec);
        purchasesContainer.measure(widthSpec, purchaseContainerSpecHeight);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int indicatorHeight = (int) (banner.getIndicatorTopMargin() * .7f);
        int margin = indicatorHeight + containerPaddingTop;
        path.reset();
        path.moveTo(0, 0);
        path.lineTo(w, 0);
        path.lineTo(w, margin);
        int ctrlY = (int) (margin * 1.2f);
        path.quadTo((w >> 1), ctrlY, 0, margin);
        path.close();
        paint.setShader(new LinearGradient(0, ctrlY, ctrlY, 0, 0xFF252933, 0xFF474C59, Shader.TileMode.CLAMP));
        // The band covering the container's top padding, drawn fixed at the top in draw.
        clipRect.set(0, 0, w, containerPaddingTop);
    }

    @Override
    public void draw(Canvas canvas) {
        // The curved header is drawn before the children so it sits behind them. After them, the
        // padding band is drawn again, shifted by scrollY so it stays pinned at the top and covers
        // content scrolling under it.
        canvas.drawPath(path, paint);
        super.draw(canvas);
        canvas.save();
        canvas.translate(0, getScrollY());
        canvas.drawRect(clipRect, paint);
        canvas.restore();
    }

    @Override
    public void onClick(View v) {
        // Pay does nothing until a SKU is selected. The SKU row selects one only after a posted
        // click, so early taps are ignored.
        if (v == payButton) {
            PremiumSkuData.SkuItem selectedSku = skusView.getSelectedSku();
            if (selectedSku != null)
                activity.purchase(selectedSku, false);
        } else if (v == restoreButton) {
            // Restore first runs the subscription check, and the dialog is shown and the result
            // reported from its callback.
            PurchaseManager.getInstance().checkSubscriptionWithFlag(true, this::showRestoreDialog);
        }
    }

    private void showRestoreDialog() {
        (new PremiumRestoreDialog(getContext())).show();
        NewPremiumActivity.reportPremiumResult("rc1");

    }

    @Override
    public void onSkuSelected(PremiumSkuData.SkuItem sku) {
        // Keeps the pay button label matched to the SKU chosen in PremiumSkusView.
        payButton.setText(sku.getButtonText());
    }
}
