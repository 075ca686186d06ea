/*
 * Shows the upgrade page with four coloured feature labels and a list of purchasable SKUs.
 * onViewCreated fills the labels and loads SKU data from PremiumSkuCms. It then wires the SKU list
 * and the pay button, logs a page view and asks the host activity for product details. The pay
 * button buys the selected SKU through the activity and logs the click. Selecting a SKU updates
 * the button text through onSkuSelected.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.premium.PremiumSkuCms;
import com.jalnolin.clean.pop.app.premium.PremiumSkuData;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PremiumUpgradeFragment extends Fragment implements PremiumSkusView.SkuListener {

    private NewPremiumActivity activity;

    private PremiumSkusView skusView;
    private PremiumPayButton payButton;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a NewPremiumActivity; purchase and requestProducts both go through this
        // reference.
        activity = (NewPremiumActivity) context;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_premium_upgrade, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView titleView = (TextView) view.findViewById(R.id.title_tv);
        applyGradient(titleView);
        TextView imageView = (TextView) view.findViewById(R.id.image_abp_tv);
        // Each row pairs a prefix string, greyed by buildColoredLabel, with its notice text.
        imageView.setText(buildColoredLabel(getString(R.string.iap_envelope_text_10) + "",  getString(R.string.premium_ab_img_notice)));
        TextView videoView = (TextView) view.findViewById(R.id.video_abp_tv);
        videoView.setText(buildColoredLabel(getString(R.string.iap_envelope_text_11) + "", getString(R.string.premium_ab_video_notice)));
        TextView audioView = (TextView) view.findViewById(R.id.audio_abp_tv);
        audioView.setText(buildColoredLabel(getString(R.string.iap_envelope_text_12) + "",  getString(R.string.premium_ab_music_notice)));
        TextView folderView = (TextView) view.findViewById(R.id.folder_abp_tv);
        folderView.setText(buildColoredLabel(getString(R.string.iap_envelope_text_13) + "",  getString(R.string.premium_ab_file_notice)));

        skusView = (PremiumSkusView) view.findViewById(R.id.skus_view);
        PremiumSkuData premiumSkuData = (PremiumSkuData) PremiumSkuCms.getInstance().getData();
        // Without SKU data the method stops here. The listener, pay button, tracking and product
        // request are all skipped, and payButton stays null.
        if (premiumSkuData == null) return;
        skusView.setSkus(premiumSkuData.plusSkuList, premiumSkuData.plusAllFree);
        skusView.setListener(this);
        // SKU ids are collected in list order for the requestProducts call at the end.
        List<String> skus = new ArrayList<>();
        for (PremiumSkuData.SkuItem item : premiumSkuData.plusSkuList) {
            skus.add(item.skuId);
        }

        payButton = (PremiumPayButton) view.findViewById(R.id.pay_btn);
        // Wrapped so that repeated taps within one second start at most one purchase.
        payButton.setOnClickListener(new DebouncedClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PremiumSkuData.SkuItem sku = skusView.getSelectedSku();
                // With no selection there is nothing to buy, so the tap is ignored and nothing is
                // logged.
                if (sku == null) {
                    return;
                }
                activity.purchase(sku, true);
                // Logged only after the purchase call returns.
                trackPurchaseClick(sku.skuId);
            }
        }));
        trackPageView();
        // Product details are requested last, after the listener and pay button are in place.
        activity.requestProducts(skus);
    }

    private void applyGradient(TextView textView) {
        // Vertical gradient from y 0 to the text size, with CLAMP holding the end colours beyond
        // it.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, textView.getPaint().getTextSize(), 0xFFF4E2CD, 0xFFF8C16E, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mLinearGradient);
        textView.invalidate();
    }

    private SpannableString buildColoredLabel(String label, String content) {
        SpannableString s = new SpannableString(label + content);
        // Only the label part gets the 0x99 black (about 60% opaque). For example, a 5-character
        // label plus 10 characters of content colours indices 0 to 4 of 15.
        s.setSpan(new ForegroundColorSpan(0x99000000), 0, label.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }


    private void trackPageView() {
        // Any exception while building or logging the event is swallowed, so tracking cannot
        // interrupt the page.
        try {
            JSONObject params = new JSONObject();
            params.put("action", "pupds");
            params.put("", UserSettings.getInstance().getTrackingValue());
            StatisticsManager.getInstance().logEvent("", params);
        } catch (Exception ignored) {

        }
    }

    private void trackPurchaseClick(String sku) {
        // Failures are swallowed here as in trackPageView.
        try {
            JSONObject params = new JSONObject();
            params.put("action", "puppc");
            params.put("", sku);
            params.put("", UserSettings.getInstance().getTrackingValue());
            StatisticsManager.getInstance().logEvent("", params);
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onSkuSelected(PremiumSkuData.SkuItem item) {
        // payButton is null when onViewCreated returned early for missing SKU data, so the text
        // update is skipped then.
        if (payButton != null) {
            payButton.setText(item.getButtonText());
        }
    }
}
