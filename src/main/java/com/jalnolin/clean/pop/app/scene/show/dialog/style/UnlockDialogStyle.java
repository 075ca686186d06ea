/*
 * Builds an unlock prompt inside a scene dialog. canShow requires a title and a message. bindView
 * fills the icon, the texts and a pay button from the dialog info and the premium SKU config, and
 * routes clicks to close, a premium page or a purchase. bindView registers this object as a
 * purchase listener and release removes it, so the two calls must be paired. A successful state
 * reported through onStateChanged closes the dialog. Every click handler uses the listener saved
 * by bindView, so no click should arrive before bindView runs.
 */
package com.jalnolin.clean.pop.app.scene.show.dialog.style;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.premium.PremiumSkuCms;
import com.jalnolin.clean.pop.app.premium.PremiumSkuData;
import com.jalnolin.clean.pop.app.premium.newui.NewPremiumActivity;
import com.jalnolin.clean.pop.app.premium.newui.PremiumPayButton;
import com.jalnolin.clean.pop.app.scene.info.show.InfoShowSceneDialog;
import com.jalnolin.clean.pop.app.unlock.info.InfoUnlockDialog;
import com.jalnolin.clean.ui.view.ShimmerView;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.BillingListener;
import controlfile.ImageLoadHelper;
import controlfile.JsonConfig;
import controlfile.PremiumRouteHelper;
import controlfile.PurchaseManager;
import controlfile.PurchaseRequestBuilder;
import controlfile.SceneAction;
import controlfile.TextSceneAction;

public class UnlockDialogStyle extends BaseDialogStyle implements View.OnClickListener, BillingListener {


    /**
     * Set by bindView and used by notifyClose and startPurchase; it is null until bindView runs.
     */
    private DialogStyle.ActionListener listener;

    /**
     * The same info object passed to the base constructor, cast once so the unlock fields are at
     * hand; the constructor throws ClassCastException for any other info type.
     */
    private InfoUnlockDialog unlockInfo;

    private PremiumPayButton payButton;

    /**
     * Captured in each bindView call; when true the store is told at once that the reward was
     * shown, so this field keeps the answer from before that call.
     */
    private boolean showReward;

    private ShimmerView shimmerView;

    private final UnlockDialogStyle self = this;

    public UnlockDialogStyle(Context context, InfoShowSceneDialog dialog) {
        super(context, dialog);

        unlockInfo = (InfoUnlockDialog) dialog;
    }

    @Override
    public boolean canShow() {
        if (!super.canShow()) {
            return false;
        }

        // Both texts are required because bindView puts them on screen without checking; a null or
        // empty value for either one keeps the dialog from showing.
        if (TextUtils.isEmpty(unlockInfo.title) || TextUtils.isEmpty(unlockInfo.msg)) {
            return false;
        }

        return true;
    }

    @Override
    public void release() {
        if (shimmerView != null) {
            shimmerView.stopShimmer();
        }

        // Pairs with addPurchaseListener in bindView; without it this object stays registered with
        // the purchase manager after the dialog goes away.
        PurchaseManager.getInstance().removePurchaseListener(this);
    }

    /**
     * Returns the context as an Activity, or null when there is no context or the activity is
     * finishing; the cast assumes the style was built with an Activity context.
     */
    private Activity getActivity() {
        if (context == null) {
            return null;
        }

        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return null;
        }
        return activity;
    }

    @Override
    public void bindView(View parent, DialogStyle.ActionListener _listener) {
        // Registered here and removed in release, so purchase results reach onStateChanged only
        // while the dialog is bound.
        PurchaseManager.getInstance().addPurchaseListener(this);

        this.listener = _listener;

        parent.findViewById(R.id.unlock_dialog_img_close).setOnClickListener(this);


        ImageView iconView = (ImageView) parent.findViewById(R.id.unlock_dialog_img_icon);
        // Deferred with post so the view has been measured first; before layout the measured width
        // is 0, which would set the height to 0.
        iconView.post(() -> {
            fixImageRatio(iconView);
        });
        // A remote icon URL takes priority and is loaded with the default card image as
        // placeholder; without a URL the local iconId resource is shown.
        if(TextUtils.isEmpty(unlockInfo.icon)){
            iconView.setImageResource(unlockInfo.iconId);
        }else{
            ImageLoadHelper.displayImage(iconView, unlockInfo.icon, R.drawable.card_functionimg_default, null);
        }

        TextView txtTitle = (TextView) parent.findViewById(R.id.unlock_dialog_txt_title);
        txtTitle.setText(unlockInfo.title);


        TextView moreFeatures = parent.findViewById(R.id.tv_more_features);
        // ORs in the underline flag so the paint's existing flags stay set.
        moreFeatures.getPaint().setFlags(moreFeatures.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        moreFeatures.setOnClickListener(this);


        TextView txtMsg = (TextView) parent.findViewById(R.id.unlock_dialog_txt_msg);
        txtMsg.setText(unlockInfo.msg);

        payButton = parent.findViewById(R.id.action_pay);

        // Any config that is not PremiumSkuData falls back to the free-try label and leaves the
        // tip text untouched.
        JsonConfig config = PremiumSkuCms.getInstance().getConfig();
        if (config instanceof PremiumSkuData) {
            PremiumSkuData premiumSkuData = (PremiumSkuData) config;
            payButton.setText(premiumSkuData.selectedPlusSku.getButtonText());
            TextView tipView = parent.findViewById(R.id.tv_tips);
            // "1" marks a monthly subscription, anything else a yearly one
            if ("1".equals(premiumSkuData.selectedPlusSku.name)) {
                tipView.setText(parent.getContext().getString(R.string.auto_renewing_with_price_m, premiumSkuData.selectedPlusSku.price));
            } else {
                tipView.setText(parent.getContext().getString(R.string.auto_renewing_with_price_y, premiumSkuData.selectedPlusSku.price));
            }

        } else {
            payButton.setText(R.string.free_try);
        }

        payButton.setOnClickListener(this);
        shimmerView = parent.findViewById(R.id.shimmer);
        shimmerView.startShimmer();
        // needShowReward is read before setRewardShown is called, so the value reflects the state
        // before this dialog was bound.
        showReward = AdUnlockStore.getInstance().needShowReward();
        if (showReward) {
            AdUnlockStore.getInstance().setRewardShown();
        }
    }

    /**
     * Sets the height to a fixed fraction of the measured width, truncated to int; for example, a
     * width of 100 gives a height of 41.
     */
    private static void fixImageRatio(ImageView imageView) {
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.height = (int) (0.41935483f * imageView.getMeasuredWidth());
        imageView.setLayoutParams(lp);
    }

    /**
     * Sends action type 2, the same type used by the close icon and by a successful purchase; the
     * listener argument is not checked for null.
     */
    private void notifyClose(DialogStyle.ActionListener listener) {
        SceneAction action = new SceneAction();
        action.actionType = 2;
        listener.onClickListener(action);
    }

    @Override
    public int getLayoutId() {
        return R.layout.unlock_dialog2;
    }

    @Override
    public void onClick(View v) {
        // Click ids outside these three cases are ignored.
        switch (v.getId()) {
            case R.id.unlock_dialog_img_close:
                notifyClose(this.listener);
                break;
            case R.id.tv_more_features:
                // Opens the premium page and passes this dialog's route along.
                NewPremiumActivity.start(getActivity(), 17, "", unlockInfo.getRoute());
                break;
            case R.id.action_pay:
                startPurchase();
                break;
        }
    }

    /**
     * Action type 4 with the lock id is reported first in every case. Premium users then get
     * PremiumRouteHelper's unlock dialog instead of a purchase. Other users start a billing flow
     * for the selected plus SKU. Without a PremiumSkuData config, no purchase is started.
     */
    private void startPurchase() {
        TextSceneAction textSceneAction = new TextSceneAction();
        textSceneAction.actionType = 4;
        textSceneAction.text = unlockInfo.lock_Id;
        listener.onClickListener(textSceneAction);

        if (PurchaseManager.getInstance().isPremium()) {
            PremiumRouteHelper.showUnlockDialog();
        } else {
            JsonConfig config = PremiumSkuCms.getInstance().getConfig();
            if (!(config instanceof PremiumSkuData)) {
                return;
            }

            PremiumSkuData data = (PremiumSkuData) config;

            // Keys that PurchaseManager recognises as in-app products are bought as "inapp"; every
            // other SKU goes through as a subscription.
            PurchaseManager.getInstance().purchase(PurchaseRequestBuilder.newBuilder()
                    .setActivity(getActivity())
                    .setSku(data.selectedPlusSku.skuId)
                    .setSkuType(PurchaseManager.isPremiumInAppKey(data.selectedPlusSku.skuId) ? "inapp" : "subs")
                    .setFrom(20)
                    .setExtra("").setRoute(unlockInfo.getRoute()).build());

        }
    }

    @Override
    public void onStateChanged(boolean isSuc, boolean b) {
        if (isSuc) {
            notifyClose(this.listener);
        }
    }
}
