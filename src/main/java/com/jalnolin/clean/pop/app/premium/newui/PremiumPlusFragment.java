/*
 * Shows the premium feature list for the current purchase state. Views are looked up in
 * onViewCreated. loadBanners, called later from onActivityCreated, reads the state from
 * PurchaseManager, builds the banner list and attaches a PremiumBannerAdapter. It also sets the
 * bottom layout's visibility and the title text. The upgrade button hands control back to the host
 * activity.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

public class PremiumPlusFragment extends Fragment {

    private TextView titleView;
    private RecyclerView featureList;
    private View upgradeButton;
    private View bottomLayout;

    private NewPremiumActivity activity;
    private List<PremiumBannerView.BannerItem> banners;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a NewPremiumActivity; any other host makes this cast throw.
        activity = (NewPremiumActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_premium_plus, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.title_tv);
        // The shader stays on the title's paint when loadBanners later changes the text.
        applyGradient(titleView);
        featureList = (RecyclerView) view.findViewById(R.id.list_view);
        upgradeButton = view.findViewById(R.id.upgrade_bt);
        bottomLayout = view.findViewById(R.id.bottom_layout);

        featureList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        upgradeButton.setOnClickListener(v -> onUpgradeClick(v));
    }

    private void onUpgradeClick(View v) {
        // Delegates to the activity captured in onAttach; the fragment itself does nothing else on
        // upgrade.
        activity.setupViews();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so featureList, bottomLayout and titleView are already set
        // when loadBanners uses them.
        loadBanners();
    }

    private void loadBanners() {
        banners = new ArrayList<>();
        // Purchase state is read once per call, so later changes show only if loadBanners runs
        // again.
        boolean hasSubscription = PurchaseManager.getInstance().hasSubscription();
        boolean lifeTime = PurchaseManager.getInstance().isLifetimePremium();
        // A subscription takes precedence, and the lifetime flag matters only when there is no
        // subscription.
        if (hasSubscription) {
            // premium plus
            // 自动备份：显示
            banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_autobackup, R.string.title_autoback, R.string.msg_autoback));
        } else if(lifeTime){
            // 一次性购买
            if(PurchaseManager.getInstance().isPremiumFeature("autobackup")) {
                 // Lifetime buyers see auto-backup only if isPremiumFeature reports it; otherwise
                 // the row is left out.
                 banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_autobackup, R.string.title_autoback, R.string.msg_autoback));
            }
        } else{
            // 没有购买
             banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_autobackup_invalide, R.string.title_autoback, R.string.msg_autoback, true, false));

        }

        // 共同项：SMB2, Hidden System File, No Ad, Free Theme, Noteeditor
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_smb2, R.string.title_smb, R.string.msg_smb));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_hidefile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_noad, R.string.title_noad, R.string.msg_noad));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_theme, R.string.title_freetheme, R.string.msg_freetheme));
        banners.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_editor, R.string.title_noteeditor, R.string.msg_noteeditor));

        // The list now holds six rows, or five for a lifetime purchase whose auto-backup check
        // returned false. The adapter keeps this same list.
        featureList.setAdapter(new PremiumBannerAdapter(banners));
        // The bottom layout shows only when there is neither a subscription nor a lifetime
        // purchase.
        if(hasSubscription || lifeTime)
             bottomLayout.setVisibility(View.GONE);
        else
             bottomLayout.setVisibility(View.VISIBLE);
        // The title follows the same precedence as the banners: subscription first, then lifetime,
        // then no purchase.
        if(hasSubscription)
             titleView.setText(R.string.premium_plus_title);
        else if(lifeTime)
             titleView.setText(R.string.premium_onetimepurchase_title);
        else
             titleView.setText(R.string.premium_title);
    }

    private void applyGradient(TextView textView) {
        // Vertical gradient from y 0 to the text size in pixels. CLAMP repeats the end colours
        // beyond that range, so lower lines keep the second colour.
        LinearGradient mLinearGradient = new LinearGradient(0, 0, 0, textView.getPaint().getTextSize(), 0xFFF4E2CD, 0xFFF8C16E, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(mLinearGradient);
        textView.invalidate();
    }

}
