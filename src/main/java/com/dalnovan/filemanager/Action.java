/*
 * Static helpers that wire ads and the remove-ads purchase into activities. Banners go into the
 * view found by the resource name "ads_banner" under the "iron_banner" placement. The purchase
 * flag read through UnitFile.isBuy with key "a" decides whether a banner is requested or the
 * remove-ads button is hidden. Billing results are passed on to the process held by
 * DialogRemoveAds.
 */
package com.dalnovan.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ads.core.AdCenter;
import com.ads.core.NTBNListener;
import com.dalnovan.filemanager.dialog.DialogRemoveAds;
import com.jalnolin.clean.pop.view.FileExplorerActivity;

public class Action {

    /**
     * Unlike setBanner(Activity), this overload searches only inside the given view, skips the
     * purchase check, and passes no listener.
     */
    public static void setBanner(View view, final Activity context) {
        final LinearLayout ll = (LinearLayout) view.findViewById(ToolsAll.findViewId(context, "ads_banner"));
        AdCenter.showBanner("iron_banner", context, ll, null);
    }

    /**
     * Ads are always run against the FileExplorerActivity singleton, not a caller-supplied
     * activity.
     */
    public static void loadAndShowAds(String placement) {
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        UnitFile.loadAndRunads(activity, placement);
    }

    public static void myLogs(String msg) {
        Log.e("ES3", msg);
    }

    /**
     * Short-circuit evaluation keeps handleActivityResult from being called when no billing
     * process exists yet.
     */
    public static void onActivityResultRemoveAds(int requestCode, int resultCode, Intent data) {
        if (DialogRemoveAds.getBillingProcess() == null ||
                !DialogRemoveAds.getBillingProcess().handleActivityResult(requestCode, resultCode, data)) {
        }
    }


    public static void setBanner(final Activity context){
        try{
            // The banner is requested only while the "a" purchase is absent.
            if(UnitFile.isBuy(context, "a") == false) {
                // Show banner
                final LinearLayout ll = (LinearLayout) context.findViewById(ToolsAll.findViewId(context, "ads_banner"));
                AdCenter.showBanner("iron_banner", context, ll, new NTBNListener() {
                    @Override
                    public void onFinish(boolean isShow, String networkName) {
                        // Logs whether the banner appeared and which network served it.
                        Log.e("LeoVirgo", isShow + " " + networkName);
                    }
                });
            }
        } catch (Exception e){
            // A missing "ads_banner" view or an ad failure is printed and swallowed, so the caller
            // carries on without a banner.
            e.printStackTrace();
        }
    }

    public static void goneRemoveAds(final Activity context){
        if(UnitFile.isBuy(context, "a") == true) {
            // The layout must contain "btn_remove_ads", because the looked-up view is used with no
            // null check or catch here.
            View v = context.findViewById(ToolsAll.findViewId(context, "btn_remove_ads"));
            v.setVisibility(View.GONE);
        }
    }

    public static void showDialogRemoveAds(final Activity context){
        try{
            Log.e("ES_FILE", "showDialogRemoveAds");
            View v = context.findViewById(ToolsAll.findViewId(context, "btn_remove_ads"));
            // Each tap builds a fresh DialogRemoveAds rather than reusing one.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogRemoveAds dialogRemoveAds = new DialogRemoveAds(context);
                    dialogRemoveAds.show();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
