/*
 * Shows the recall dialog that leads to the premium screen when the stored recall settings and
 * counters allow it. maybeShow refreshes the config, whose parse writes the settings into
 * AdUnlockStore, then passes a chain of gates before calling showDialog. showDialog displays the
 * dialog, updates the counters and last-show time, and reports a show event. While the dialog is
 * visible this object listens for purchase changes, so a completed purchase closes it.
 */
package com.jalnolin.clean.pop.app.premium;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.premium.newui.NewPremiumActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.BillingListener;
import controlfile.PurchaseManager;

import org.json.JSONObject;

public class RecallDialogManager implements BillingListener {
    /**
     * Each showDialog call replaces this reference, and onStateChanged dismisses whichever dialog
     * is stored.
     */
    private Dialog dialog = null;

    private RecallDialogManager() {
    }

    public static RecallDialogManager getInstance() {
        return InstanceHolder.instance;
    }

    public void maybeShow(Context context, String from) {
        RecallConfig recallConfig = RecallConfig.getInstance();
        if (recallConfig == null) {
            return;
        }

        // Called for its side effect: parsing pushes the switch, interval and limits into
        // AdUnlockStore, where the checks below read them.
        recallConfig.loadConfig();
        AdUnlockStore sp = AdUnlockStore.getInstance();
        if ("home".equals(from)) {
            boolean localClosed = sp.hasRecallShownOnHome();
            if (localClosed) {
                return;
            }
        }

        boolean isEnable = sp.isRecallEnabled();
        if (!isEnable) {
            return;
        }

        // Set false once the user dismisses the dialog with the checkbox ticked.
        boolean isShowRightNow = sp.isRecallShowAllowed();
        if (!isShowRightNow) {
            return;
        }

        boolean isTrialEligible = PurchaseManager.getInstance().isTrialEligible();
        if (!isTrialEligible) {
            return;
        }
        int todayShowCount = sp.getRecallTodayShowCount();
        int showLimit = sp.getRecallDailyLimit();
        if (todayShowCount >= showLimit) {
            return;
        }

        int totalShowCount = sp.getRecallTotalShowCount();
        int totalLimit = sp.getRecallTotalLimit();
        if (totalShowCount >= totalLimit) {
            return;
        }

        long lastShowTime = sp.getRecallLastShowTime();
        int showIntervalHours = sp.getRecallIntervalHours();
        // With interval 0, any time after the last show passes; with 24 hours and a last show at
        // T, the dialog returns only after T plus 86,400,000 ms.
        if (System.currentTimeMillis() <= lastShowTime + showIntervalHours * 3_600_000L) {
            return;
        }

        showDialog(context, from);
    }

    public void showDialog(Context context, String from) {
        // A null context yields no dialog and skips the counters and tracking.
        if (context == null) {
            return;
        }
        dialog = new Dialog(context, R.style.common_alert_dialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_recall, null);
        v.findViewById(R.id.renew_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                NewPremiumActivity.start(context, 12, "", TraceRoute.create("RecallDialog"));
                trackEvent("renew_btn_c", from);
            }
        });

        v.findViewById(R.id.close_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        CheckBox checkBox = (CheckBox) v.findViewById(R.id.checkBox);
        // Any dismissal, a purchase included, honors the checkbox and removes the purchase
        // listener added on show, so the listener is registered only while the dialog is visible.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (checkBox.isChecked()) {
                    AdUnlockStore.getInstance().setRecallShowAllowed(false);
                }
                PurchaseManager.getInstance().removePurchaseListener(RecallDialogManager.this);
            }
        });

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                PurchaseManager.getInstance().addPurchaseListener(RecallDialogManager.this);
            }
        });
        dialog.setContentView(v);
        // Back press and outside touches do nothing, so the dialog closes only through its two
        // buttons or a purchase.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // The counters and last-show time are written right after show(), so the daily, total and
        // interval gates count this display even if the user never taps anything.
        AdUnlockStore adUnlockStore = AdUnlockStore.getInstance();
        adUnlockStore.incrementRecallShowCount();
        adUnlockStore.setRecallLastShowTime(System.currentTimeMillis());
        trackEvent("show", from);
        if ("home".equals(from)) {
            adUnlockStore.markRecallShownOnHome();
        }
    }

    @Override
    public void onStateChanged(boolean isPurchased, boolean isLoading) {
        if (isPurchased && dialog != null) {
            dialog.dismiss();
        }
    }

    private static class InstanceHolder {
        /**
         * The holder class creates the single instance lazily on first use, with no explicit
         * locking.
         */
        private static RecallDialogManager instance = new RecallDialogManager();
    }

    /**
     * Reports under recall_mk with the action and the source; any failure is ignored.
     */
    private void trackEvent(String eventKey, String from) {
        try {
            JSONObject object = new JSONObject();
            object.put("action", eventKey);
            object.put("from", from);
            StatisticsManager.getInstance().reportEvent("recall_mk", object);
        } catch (Exception ignore) {
        }
    }
}
