/*
 * Shows a premium notice whose numbered text depends on whether a one-time sku applies, read from
 * PremiumSkuCms and PurchaseManager. After setting the text, it lets the scroll area size to its
 * content, then caps it at 240dp once laid out. The got-it button dismisses the dialog, and
 * outside touches do not.
 */
package com.jalnolin.clean.pop.app.premium;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.JsonConfig;
import controlfile.PurchaseManager;

public class PremiumNoticeDialog extends BaseDialog {

    private View scrollView;

    public PremiumNoticeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_premium_notice);

        TextView messageView = (TextView) findViewById(R.id.tv_notice_message);
        boolean oneTimeSku = false;
        JsonConfig config = PremiumSkuCms.getInstance().getConfig();
        // Premium users get the variant matching their own lifetime status, and others get it from
        // the config's hasOneTimeSku. Without a PremiumSkuData config the flag stays false.
        if (config != null && config instanceof PremiumSkuData) {
            PremiumSkuData data = (PremiumSkuData) config;
            if (PurchaseManager.getInstance().isPremium()) {
                oneTimeSku = PurchaseManager.getInstance().isLifetimePremium();
            } else {
                oneTimeSku = data.hasOneTimeSku;
            }
        }

        messageView.setText(buildNoticeMessage(oneTimeSku));

        scrollView = findViewById(R.id.scroll_view);
        resizeScrollView();

        findViewById(R.id.tv_got_it).setOnClickListener(view1 -> onGotItClick(view1));
        setCanceledOnTouchOutside(false);
    }

    private void onGotItClick(View view) {
        dismiss();
    }

    public void resizeScrollView() {
        ViewGroup.LayoutParams scrollParams = scrollView.getLayoutParams();

        // The height is reset to wrap_content first so the measured height reflects the text. The
        // check is posted so it runs after layout, when getHeight is known.
        scrollParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        scrollView.setLayoutParams(scrollParams);
        scrollView.post(() -> limitScrollHeight());
    }

    private void limitScrollHeight() {
        int maxHeight = DeviceUtils.dpToPx(240f);

        if (this.scrollView.getHeight() > maxHeight) {
            ViewGroup.LayoutParams params = scrollView.getLayoutParams();

            params.height = maxHeight;
            this.scrollView.setLayoutParams(params);
        }
    }

    /**
     * With oneTimeSku true the lines are messages 1, 2, 3 and 4; with false they are messages 1, 3
     * and 4. So message 2 appears only for one-time skus.
     */
    public static String buildNoticeMessage(boolean oneTimeSku) {
        Context context = FileExplorerApplication.getInstance();
        return "1. " + context.getString(R.string.premium_notice_message1)
                + "\n2. " + context.getString(oneTimeSku ? R.string.premium_notice_message2 : R.string.premium_notice_message3)
                + "\n3. " + context.getString(!oneTimeSku ? R.string.premium_notice_message4 : R.string.premium_notice_message3)
                + ((oneTimeSku ? ("\n4. " + context.getString(R.string.premium_notice_message4)) : ""));
    }
}
