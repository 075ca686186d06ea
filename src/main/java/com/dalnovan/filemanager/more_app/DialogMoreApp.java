/*
 * Shows one entry of RemotesMoreApp.listMoreAppp as a promotional dialog. It displays the entry's
 * name and description, loads its banner and icon with Picasso, and offers an install button that
 * opens the store page for the entry's package and then dismisses. The constructor's index chooses
 * the entry, and onCreate calls setupMoreApp after finding the views and applying fonts. The list
 * must be filled before show. A bad index is caught and logged, which leaves the dialog only
 * partly filled.
 */
package com.dalnovan.filemanager.more_app;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovan.filemanager.ToolsAll;
import com.squareup.picasso.Picasso;

public class DialogMoreApp extends Dialog {

    private Button btn_ad_call_to_action;
    private ImageView imv_cover, icon_ads, btn_close_ads;
    private Activity mContext;
    private TextView txt_shortdes_app, txt_title_app;
    /**
     * Index into listMoreAppp. The one-argument constructor leaves it at 0, which selects the
     * first entry.
     */
    private int random;

    public DialogMoreApp(Activity activity, int random) {
        super(activity);
        mContext = activity;
        this.random = random;
    }

    public DialogMoreApp(Activity activity) {
        super(activity);
        mContext = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView for the title bar to be removed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ToolsAll.getIdLayout(mContext, "dialog_popup_more_apps_remote"));
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A transparent window background lets the layout's own background shape show through.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        txt_title_app = (TextView) findViewById(ToolsAll.findViewId(mContext, "txt_title_app"));
        txt_shortdes_app = (TextView) findViewById(ToolsAll.findViewId(mContext, "txt_shortdes_app"));
        btn_ad_call_to_action = (Button) findViewById(ToolsAll.findViewId(mContext, "btn_ad_call_to_action"));
        icon_ads = (ImageView) findViewById(ToolsAll.findViewId(mContext, "icon_ads"));
        imv_cover = (ImageView) findViewById(ToolsAll.findViewId(mContext, "imv_cover"));
        btn_close_ads = (ImageView) findViewById(ToolsAll.findViewId(mContext, "btn_close_ads"));

        ToolsAll.setFontForTextView(mContext, txt_title_app);
        ToolsAll.setFontForTextView(mContext, txt_shortdes_app);
        ToolsAll.setFontForButon(mContext, btn_ad_call_to_action);
        btn_close_ads.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setupMoreApp(random);
    }

    /**
     * index is final so the click listener can use it later.
     */
    private void setupMoreApp(final int index) {
        try {
            // An index outside the list throws IndexOutOfBoundsException, which the catch below
            // handles.
            Log.e("AppStudio", RemotesMoreApp.listMoreAppp.get(index).getName() + " index: " + index);
            txt_title_app.setText(RemotesMoreApp.listMoreAppp.get(index).getName());
            txt_shortdes_app.setText(RemotesMoreApp.listMoreAppp.get(index).getDes());
            btn_ad_call_to_action.setText("Install Now");

            // Picasso loads both images asynchronously, so they can appear after the dialog is
            // already showing.
            Picasso.with(mContext)
                    .load(RemotesMoreApp.listMoreAppp.get(index).getLinkBanner())
                    .into(imv_cover);

            Picasso.with(mContext)
                    .load(RemotesMoreApp.listMoreAppp.get(index).getLinkIcon())
                    .into(icon_ads);
            imv_cover.setVisibility(View.VISIBLE);
            btn_ad_call_to_action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entry is looked up again at click time, so it uses the list's contents
                    // at that moment, not when the dialog was built.
                    ToolsAll.launchToMaketAppPro(mContext, RemotesMoreApp.listMoreAppp.get(index).getPkm());

                    dismiss();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            System.out.println("AppStudio Exception: "+ex.getMessage());
        }
    }
}
