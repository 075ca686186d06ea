/*
 * Shows a horizontal row of SKU cards, one per offer, and tracks which one is selected. setSkus
 * rebuilds the cards and posts a click on the default card. Every selection, by user or by
 * default, goes through onClick and selectView, which scales the chosen card and notifies the
 * listener. onMeasure shrinks oversized cards to fit the row and onLayout shifts them back inside
 * the left edge.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.support.v7.view.ContextThemeWrapper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.openscreenad.PremiumSplashActivity;
import com.jalnolin.clean.pop.app.premium.PremiumSkuData;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

public class PremiumSkusView extends LinearLayout implements View.OnClickListener {
    private final int dividerSpacing;

    private List<PremiumSkuData.SkuItem> skus = new ArrayList<>();
    private boolean freeTrialAllowed;
    private PremiumSkuData.SkuItem selectedSku;
    private SkuListener listener;

    public PremiumSkusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Converted from dp to pixels; each gap between cards is counted as twice this in
        // onMeasure.
        dividerSpacing = DeviceUtils.dp(4.0F);
        setClipChildren(false);
        setClipToPadding(false);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setShowDividers(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(getResources().getDrawable(R.drawable.divider_premium_sku_item));
    }

    /**
     * Replaces the list and all card views. With an empty list no card is added and no selection
     * is posted, so getSelectedSku keeps whatever it held before.
     */
    public void setSkus(List<PremiumSkuData.SkuItem> skus, boolean freeTrialAllowed) {
        this.freeTrialAllowed = freeTrialAllowed;
        this.skus.clear();
        this.skus.addAll(skus);
        removeAllViews();
        if (skus.isEmpty())
            return;

        // Fallback is the second card when there are two or more, otherwise the first. An item
        // flagged selected wins over this, then an item flagged isPromotionsNew. Because the loop
        // overwrites, the last flagged item of each kind is the one used.
        int defaultSelectedIndex = skus.size() > 1 ? 1 : 0;
        Context context = getContext();
        // Cards are inflated with the plus-page theme when the view's context is not already a
        // theme wrapper.
        if (!(context instanceof ContextThemeWrapper)) {
            context = new ContextThemeWrapper(context, R.style.PremiumPlusPage);
        }
        int recommendIndex = -1;
        int selectedIndex = -1;
        for (int i = 0; i < skus.size(); i++) {
            PremiumSkuData.SkuItem sku = skus.get(i);
            if (sku.isPromotionsNew)
                recommendIndex = i;
            if (sku.selected) {
                selectedIndex = i;
            }
            addSkuView(context, sku);
        }

        int finalDefaultSelectedIndex;
        if (selectedIndex != -1)
            finalDefaultSelectedIndex = selectedIndex;
        else if (recommendIndex != -1)
            finalDefaultSelectedIndex = recommendIndex;
        else
            finalDefaultSelectedIndex = defaultSelectedIndex;

        // Posted so the click runs after the cards are laid out. selectView sets its scale pivots
        // from the card width and height, which are zero before layout.
        post(() -> selectChild(finalDefaultSelectedIndex));

    }

    private void selectChild(int index) {
        getChildAt(index).performClick();
    }

    public void setListener(SkuListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Each card gets (width - (n-1) * 2 * spacing) / n. A card wider than that is re-measured
        // to the cell width with its height scaled by the same ratio. For example width 1000, 3
        // cards and 8px spacing give a cell of (1000 - 32) / 3 = 322, so a 400x200 card becomes
        // 322x161.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (skus.isEmpty())
            return;
        int totalDividerSpacing = (skus.size() - 1) * 2 * dividerSpacing;
        int cellWidth = (getMeasuredWidth() - totalDividerSpacing) / skus.size();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            int childMeasuredWidth = child.getMeasuredWidth();
            if (childMeasuredWidth > cellWidth) {
                int childWidthSpec = MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
                int childHeightSpec = MeasureSpec.makeMeasureSpec((int) (1f * cellWidth / childMeasuredWidth * 1f * child.getMeasuredHeight()), MeasureSpec.EXACTLY);
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (skus.isEmpty())
            return;
        // shift all children right when the first one was laid out past the left edge
        int childTotalLeft = getChildAt(0).getLeft();
        if (childTotalLeft < 0) {
            int adjustLeft = Math.abs(childTotalLeft);
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                child.layout(child.getLeft() + adjustLeft, child.getTop(), child.getRight() + adjustLeft, child.getBottom());
            }
        }
    }

    public PremiumSkuData.SkuItem getSelectedSku() {
        return selectedSku;
    }

    @SuppressLint("SetTextI18n")
    private void addSkuView(Context context, PremiumSkuData.SkuItem sku) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View child = inflater.inflate(R.layout.premium_sku_item, this, false);
        TextView tvMonth = child.findViewById(R.id.tv_month);
        // In-app keys show itemText, or the one-time-purchase string when it is empty.
        // Subscriptions show a month count built from sku.name.
        if (PurchaseManager.isPremiumInAppKey(sku.skuId)) {
            if (TextUtils.isEmpty(sku.itemText))
                tvMonth.setText(R.string.one_time_purchase);
            else
                tvMonth.setText(sku.itemText);
        } else {
            tvMonth.setText(getResources().getString(R.string.months, sku.name));
        }
        ((TextView) child.findViewById(R.id.tv_price)).setText(PremiumSplashActivity.highlightPrice(sku.price, 26, true));
        TextView tvUnitPrice = child.findViewById(R.id.tv_unit_price);
        // Unit price is hidden for in-app keys. For name "1" it shows the free-try string only
        // when freeTrialAllowed is false and is hidden otherwise. Any other subscription shows
        // unitPrice per month.
        if (PurchaseManager.isPremiumInAppKey(sku.skuId)) {
            tvUnitPrice.setVisibility(View.INVISIBLE);
        } else if ("1".equals(sku.name)) {
            if (!freeTrialAllowed) {
                tvUnitPrice.setText(R.string.free_try);
            } else {
                tvUnitPrice.setVisibility(View.INVISIBLE);
            }
        } else {
            String unitPrice = sku.unitPrice + "/" + getResources().getString(R.string.time_month);
            tvUnitPrice.setText(unitPrice);
        }
        TextView tvSaleText = child.findViewById(R.id.tv_sale);
        // The sale text is struck through and hidden when empty.
        tvSaleText.getPaint().setFlags(tvSaleText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        tvSaleText.setText(sku.saleText);
        tvSaleText.setVisibility(TextUtils.isEmpty(sku.saleText) ? GONE : VISIBLE);
        TextView tvSaleFlag = child.findViewById(R.id.tv_sale_flag);
        tvSaleFlag.setVisibility(sku.isPromotionsNew ? VISIBLE : GONE);
        // The flag is shown only for isPromotionsNew items. Its text comes from flagText, or when
        // that is empty, the 50%-off string for name "12" and "SALE" for the rest.
        if (TextUtils.isEmpty(sku.flagText)) {
            if ("12".equals(sku.name)) {
                tvSaleFlag.setText(R.string.flag_sale_50_off);
            } else {
                tvSaleFlag.setText("SALE");
            }
        } else {
            tvSaleFlag.setText(sku.flagText);
        }
        child.setOnClickListener(this);
        // The tag is how onClick recognises a card and how selectView gets its SKU.
        child.setTag(sku);
        // add to layout
        addView(child);
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof PremiumSkuData.SkuItem) {
            selectView(v);
        }
    }

    private void selectView(View view) {
        selectedSku = (PremiumSkuData.SkuItem) view.getTag();
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            boolean selected = child == view;
            child.setSelected(selected);
            child.setPivotX(child.getWidth() >> 1);
            child.setPivotY(child.getHeight());
            // Any running scale animation is cancelled first so rapid taps cannot leave an old
            // card enlarged. Only the chosen card grows to 1.05, anchored at bottom centre.
            child.animate().cancel();
            ViewPropertyAnimator animator = child.animate();
            animator.scaleX(selected ? 1.05f : 1f).scaleY(selected ? 1.05f : 1f).start();
        }

        if (listener != null) {
            listener.onSkuSelected(selectedSku);
        }
    }

    interface SkuListener {
        void onSkuSelected(PremiumSkuData.SkuItem sku);
    }
}
