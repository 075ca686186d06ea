/*
 * Shows a dialog that sells ad removal as an in-app purchase and runs the billing flow through a
 * BillingProcessor kept in a static field. onCreate inflates the layout by resource name, wires
 * the close and buy buttons, and then creates and initializes the processor. Its callbacks save to
 * preferences whether the remove-ads product is owned. When it is owned, they schedule
 * FirstActivity to start again and end the process. Other code reaches the processor through
 * getBillingProcess and releases it with onDestroyRemoveAds. Each new dialog's onCreate replaces
 * the processor held there.
 */
package com.dalnovan.filemanager.dialog;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.dalnovan.filemanager.FirstActivity;
import com.dalnovan.filemanager.KeyPurchaseUtils;
import com.dalnovan.filemanager.PreferencesUtils;
import com.dalnovan.filemanager.ToolsAll;
import com.dalnovan.filemanager.UnitFile;

public class DialogRemoveAds extends Dialog {
    private Activity mContext;
    private RelativeLayout mBtnRemoveAds;
    private ImageButton mBtnClose;
    private TextView txtViewMoreDetail;
    /**
     * This is shared by every instance, so it refers to the processor created by whichever dialog
     * ran onCreate last.
     */
    public static BillingProcessor mBillingProcess;

    public DialogRemoveAds(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // The layout is looked up by name at runtime. If no layout has that name, getIdentifier
        // returns 0.
        setContentView(mContext.getResources().getIdentifier("dialog_remove_ads",
                "layout", mContext.getPackageName()));
        initView();
        actionView();

        // The buttons are wired before the processor exists, so the buy handler checks for null.
        initPurchase();

        // This only warns; the processor is still created and initialized.
        if (!BillingProcessor.isIabServiceAvailable(mContext)) {
            Toast.makeText(mContext, "In-app billing service is unavailable, " +
                    "please upgrade Android Market/Play to version >= 3.9.16", Toast.LENGTH_SHORT).show();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setBackgroundDrawable(mContext.getDrawable(ToolsAll.getIdColor(mContext, "transparent_color")));
        }
    }

    private void initPurchase() {
        mBillingProcess = new BillingProcessor(mContext, KeyPurchaseUtils.getLicenseKey(), new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String s, TransactionDetails transactionDetails) {
                // Ownership is read again for the remove-ads id instead of using the product id
                // passed to this callback, so the stored flag always describes that one product.
                // setBilling is set to true whatever the result.
                boolean purchased = mBillingProcess.isPurchased(KeyPurchaseUtils.getIdRemoveAds());
                PreferencesUtils.setPurchaseRemoveAds(mContext, purchased);
                Log.e("ES_FILE ", "onProductPurchased RemoveAds: " + purchased);
                UnitFile.setBilling(mContext, true);
                if (purchased == true) {
                    restartApp();
                }
            }

            @Override
            public void onPurchaseHistoryRestored() {
                Log.e("ES_FILE", "onPurchaseHistoryRestored RemoveAds");
            }

            @Override
            public void onBillingError(int i, Throwable throwable) {
                Log.e("ES_FILE", "onBillingError RemoveAds");

            }

            @Override
            public void onBillingInitialized() {
                // After the library finishes initializing, this syncs the stored flag with the
                // known ownership. If the product is already owned, the app restarts right away.
                boolean purchased = mBillingProcess.isPurchased(KeyPurchaseUtils.getIdRemoveAds());
                PreferencesUtils.setPurchaseRemoveAds(mContext, purchased);
                if (purchased == true) {
                    restartApp();
                }
            }
        });
        mBillingProcess.initialize();
    }

    /**
     * Consumes the remove-ads purchase so it is no longer owned. It does nothing until some dialog
     * has created a processor.
     */
    public void restoreIAP() {
        if (mBillingProcess != null) {
            mBillingProcess.consumePurchase(KeyPurchaseUtils.getIdRemoveAds());
        }
    }

    private void actionView() {
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Dismissing while the activity is finishing could throw a window error, so
                    // dismiss is skipped then and any exception is only logged.
                    if (isShowing() == true && !mContext.isFinishing()) {
                        dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ES_FILE: ", "try catch dialog remove ads " + e.getMessage());
                }
            }
        });
        mBtnRemoveAds.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBillingProcess != null) {
                    // A purchase starts only when the product is not already owned. Clicks that
                    // come before the processor exists do nothing.
                    if (!mBillingProcess.isPurchased(KeyPurchaseUtils.getIdRemoveAds())) {
                        mBillingProcess.purchase(mContext, KeyPurchaseUtils.getIdRemoveAds(), KeyPurchaseUtils.getLicenseKey());
                    }
                }
            }
        });
    }

    /**
     * Relaunches the app: an RTC alarm fires FirstActivity 100 ms from now, and then System.exit
     * ends the process. The alarm is held by the system AlarmManager, so it still fires after the
     * exit. FLAG_CANCEL_CURRENT replaces any earlier pending launch that used request code 123456.
     */
    private void restartApp() {
        Intent mStartActivity = new Intent(mContext, FirstActivity.class);
        int mPendingIntentId = 123456;
        PendingIntent mPendingIntent = PendingIntent.getActivity(mContext, mPendingIntentId, mStartActivity,
                PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        System.exit(0);
    }

    private void initView() {
        // Both views are found by id name. They must exist in dialog_remove_ads, or actionView
        // fails with a null pointer.
        mBtnRemoveAds = (RelativeLayout) findViewById(mContext.getResources().
                getIdentifier("btn_removeAdsNow", "id", mContext.getPackageName()));
        mBtnClose = (ImageButton) findViewById(mContext.getResources().
                getIdentifier("btn_close_removeAds", "id", mContext.getPackageName()));
    }

    public static BillingProcessor getBillingProcess() {
        return mBillingProcess;
    }
    /**
     * Releases the shared processor and swallows any error. The static field keeps its reference
     * afterwards.
     */
    public static void onDestroyRemoveAds() {
        try {
            if (mBillingProcess != null) {
                mBillingProcess.release();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A click listener that dismisses the dialog passed to its constructor.
     */
    static class DismissClickListener implements View.OnClickListener {
        final DialogRemoveAds dialog;

        DismissClickListener(DialogRemoveAds dialogRemoveAds) {
            this.dialog = dialogRemoveAds;
        }

        @Override
        public void onClick(View view) {
            this.dialog.dismiss();
        }
    }
}
