/*
 * A "retain" offer dialog that shows one premium item and lets the user buy it or back out. show
 * does nothing until setPremiumItem has supplied an item, and the caller should also call
 * setActivity, because the purchase request uses that activity. While attached to a window, the
 * dialog listens to PurchaseManager and closes itself once a purchase succeeds. Leaving through
 * close or back calls the optional BackListener. Each action is reported as a "retaid" event.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.jalnolin.clean.pop.app.premium.PremiumSkuData.SkuItem;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;

import org.json.JSONObject;

public class PremiumRetainDialog extends BaseDialog implements View.OnClickListener, BillingListener {
    private SkuItem premiumItem;
    private Activity activity;
    /**
     * One trace route is shared by the page report and the purchase request, so both are recorded
     * under "retainDialog".
     */
    private TraceRoute traceRoute = TraceRoute.create("retainDialog");

    public PremiumRetainDialog(Context context) {
        super(context);
    }

    @Override
    public void show() {
        // This guard also protects onCreate, which reads premiumItem's name and price.
        if(premiumItem == null)
            return;
        super.show();
        PremiumRouteHelper.reportPageTrace(traceRoute, null, premiumItem.skuId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dialog_premium_retain);
        findViewById(R.id.action_pay).setOnClickListener(this);
        findViewById(R.id.close).setOnClickListener(this);
        TextView tips = (TextView) findViewById(R.id.tv_tips);
        // A name of "1" chooses the monthly renewal text; any other name chooses the yearly text.
        tips.setText(getContext().getString(TextUtils.equals(premiumItem.name, "1") ?
                R.string.auto_renewing_with_price_m:R.string.auto_renewing_with_price_y, premiumItem.price));
        trackAction("show");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener is registered only while the dialog is on a window and removed when it
        // leaves, so PurchaseManager does not keep a closed dialog.
        PurchaseManager.getInstance().addPurchaseListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PurchaseManager.getInstance().removePurchaseListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_pay:
                // The SKU type is decided by asking PurchaseManager whether the SKU is an in-app
                // premium key; all other SKUs are bought as subscriptions.
                PurchaseManager.getInstance().purchase(PurchaseRequestBuilder.newBuilder().setActivity(activity)
                        .setSkuId(premiumItem.skuId)
                        .setSkuType(PurchaseManager.isPremiumInAppKey(premiumItem.skuId)? "inapp": "subs")
                        .setSource(18)
                        .setPayload("")
                        .setTraceRoute(traceRoute)
                        .build());
                trackAction("click_pay");
                break;
            case R.id.close:
                trackAction("close");
                dismiss();
                // Close is reported as "close", back is reported as "back", and both then tell the
                // listener.
                if(backListener != null){
                    backListener.onBack();
                }
                break;
            default:
                break;
        }
    }

    private void trackAction(String action){
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", action);
            StatisticsManager.getInstance().reportEvent("retaid", obj);
        } catch (Exception ignore) {

        }
    }

    public void setPremiumItem(SkuItem premiumItem) {
        this.premiumItem = premiumItem;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        trackAction("back");
        if(backListener != null){
            backListener.onBack();
        }
    }

    @Override
    public void onStateChanged(boolean purchased, boolean cancel) {
        // Only a completed purchase closes the dialog; a cancelled purchase leaves it open. The
        // isShowing check avoids closing a dialog that is not visible.
        if(purchased && isShowing()) {
            dismiss();
        }
    }

    private BackListener backListener;
    public interface BackListener {
        void onBack();
    }
}
