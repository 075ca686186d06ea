/*
 * Asks the user whether to restore purchases. Restore starts a subscription check through
 * PurchaseManager, closes the dialog and reports an event, and the check's callback reports
 * whether premium was restored.
 */
package com.jalnolin.clean.pop.app.premium;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.jalnolin.clean.pop.app.premium.newui.NewPremiumActivity;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.PurchaseManager;

public class PremiumRestoreDialog extends BaseDialog implements View.OnClickListener {
    public PremiumRestoreDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.premium_restore_dialog);

        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_restore).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            dismiss();
        } else if (id == R.id.tv_restore) {
            // The dialog is dismissed without waiting for the check, so the callback is static and
            // uses no dialog views.
            PurchaseManager.getInstance().checkSubscriptionWithFlag(true, () -> showRestoreResult());
            dismiss();
            NewPremiumActivity.reportPremiumResult("rc2");
        }
    }

    /**
     * Reports one tag when isPremium holds after the check. Otherwise it shows a no-purchase toast
     * and reports the other tag.
     */
    private static void showRestoreResult() {
        String tag = "re_rst_suc";
        if (!PurchaseManager.getInstance().isPremium()) {
            ToastUtils.showToast(R.string.premium_no_puchase_info);
            tag = "re_rst_fai";
        }
        NewPremiumActivity.reportPremiumResult(tag);
    }
}
