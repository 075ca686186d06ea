/*
 * A purchase dialog for the auto-backup feature that offers either a subscription or a one-time
 * product. The caller chooses the offer by passing it to setProduct before the dialog is first
 * shown, because onCreate reads the offer when it builds the layout. onCreate fills the sale text,
 * button label and renewal tips from that offer. A pay click builds a purchase request with source
 * 17 and hands it to PurchaseManager. Showing the dialog and clicking pay are both reported as
 * "abp_mk" events tagged with the page type.
 */
package controlfile;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.premium.PremiumConfig.PremiumSku;
import com.jalnolin.clean.pop.app.premium.PremiumSkuData.SkuItem;
import com.jalnolin.clean.pop.app.premium.newui.NewPremiumActivity;
import com.jalnolin.clean.pop.app.premium.newui.PremiumPayButton;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;

import org.json.JSONObject;

public class AutoBackupPayDialog extends BaseDialog implements View.OnClickListener {

    private PremiumPayButton payButton;
    private Activity activity;

    /**
     * Only one of these two fields is normally set, through setProduct. If both are set, the
     * subscription decides the button text and the productId.
     */
    private SkuItem subscription = null;
    private PremiumSku oneTimeProduct = null;

    private TraceRoute traceRoute;
    private String productId;
    private int pageType;

    public AutoBackupPayDialog(Activity activity, TraceRoute traceRoute, int pageType) {
        super(activity);
        this.activity = activity;
        this.traceRoute = traceRoute;
        this.pageType = pageType;
    }

    @Override
    public void show() {
        // The dialog never appears for a user who already has a subscription.
        if(PurchaseManager.getInstance().hasSubscription()) {
            return;
        }
        super.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_autobackup_pay);

        TextView tvMoreFeature = (TextView) findViewById(R.id.tv_more_features);
        int flag = tvMoreFeature.getPaint().getFlags();
        // The underline flag is added to the paint's existing flags, so other flags stay as they
        // were.
        tvMoreFeature.getPaint().setFlags(flag | Paint.UNDERLINE_TEXT_FLAG);
        tvMoreFeature.setOnClickListener(this);
        TextView tips = (TextView) findViewById(R.id.tv_tips);


        payButton = (PremiumPayButton) findViewById(R.id.tv_pay);
        payButton.setOnClickListener(this);
        TextView tvSale = (TextView) findViewById(R.id.tv_one_time_sale);
        // With a one-time offer, the sale line replaces the "more features" link and the renewal
        // tips are hidden.
        if(oneTimeProduct != null){
            tvSale.setVisibility(View.VISIBLE);
            tvMoreFeature.setVisibility(View.GONE);
            tvSale.setText(buildSaleText(oneTimeProduct.skuSale, oneTimeProduct.skuPrice));
            payButton.setText(oneTimeProduct.getButtonText());
            tips.setVisibility(View.GONE);
            productId = oneTimeProduct.skuId;
        }else{
            tvSale.setVisibility(View.GONE);
            tvMoreFeature.setVisibility(View.VISIBLE);
            tips.setVisibility(View.VISIBLE);
        }

        // This runs after the one-time branch, so a subscription overrides the button text and
        // productId set above.
        if(subscription != null){
            payButton.setText(subscription.getButtonText());
            // The name "1" chooses the monthly renewal wording; any other name chooses the yearly
            // wording.
            tips.setText(getContext().getString(TextUtils.equals(subscription.name, "1") ?
                    R.string.auto_renewing_with_price_m:R.string.auto_renewing_with_price_y, subscription.price));
            productId = subscription.skuId;
        }

        TextView tvMsg = (TextView) findViewById(R.id.tv_msg);
        tvMsg.setText(getString(R.string.auto_backup_pay_dialog_msg)+" : \n"+ getString(R.string.auto_backup_desc));
        findViewById(R.id.close).setOnClickListener(this);
        trackAction("show");

        // productId stays null here when setProduct was never given a recognised offer.
        PremiumRouteHelper.reportPageTrace(traceRoute, null, productId);
    }

    /**
     * The text is built as "<sale msg> : <amazing price>(<sale>)" and the bracketed part is greyed
     * and struck through. For example, with price "$4.99" and sale "$9.99", the span covers
     * "($9.99)" from its index to the end of the string.
     */
    private SpannableString buildSaleText(String sale, String price){
        String msg = getString(R.string.auto_backup_pay_dialog_sale_msg)+" : "+
                String.format(getString(R.string.amazing_price), price);

        String str = "(" + sale + ")";
        msg += str;
        SpannableString spannableString = new SpannableString(msg);
        // 0x4D000000 is black with alpha 0x4D, which is about 30% opacity.
        spannableString.setSpan(new ForegroundColorSpan(0x4D000000), msg.indexOf(str), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StrikethroughSpan(), msg.indexOf(str), msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Objects of any other type are ignored, which leaves the dialog with no offer and makes pay
     * clicks do nothing.
     */
    public void setProduct(Object product) {
        if(product instanceof SkuItem){
            this.subscription = (SkuItem) product;
        }else if(product instanceof PremiumSku){
            this.oneTimeProduct = (PremiumSku) product;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more_features: {
                dismiss();
                NewPremiumActivity.start(getContext(), 17, "", traceRoute);
            }
            break;
            case R.id.tv_pay:
                // With no offer set, the click neither starts a purchase nor reports an event.
                if(subscription != null || oneTimeProduct != null){
                    PurchaseRequestBuilder.Builder builder = PurchaseRequestBuilder.newBuilder().setActivity(activity).setSource(17).
                            setTraceRoute(traceRoute);
                    if(subscription != null) {
                        builder.setSkuId(subscription.skuId);
                        builder.setSkuType("subs");
                        // If an earlier subscription SKU is stored, it is passed along with mode
                        // 1, so the request refers to the plan being replaced.
                        if(!TextUtils.isEmpty(UserSettings.getInstance().getOldSubscriptionSku())) {
                            builder.setOldSku(UserSettings.getInstance().getOldSubscriptionSku(), 1);
                        }
                    } else if(oneTimeProduct != null) {
                        builder.setSkuId(oneTimeProduct.skuId);
                        builder.setSkuType("inapp");
                    }
                    PurchaseManager.getInstance().purchase(builder.build());
                    trackAction("click");
                }
                break;
            case R.id.close:
                dismiss();
                break;
            default:
                break;
        }
    }


    /**
     * JSON or reporting failures are swallowed, so tracking never interrupts the dialog flow.
     */
    private void trackAction(String action){
        try {
            JSONObject obj = new JSONObject();
            obj.put("action", action);
            obj.put("page_type", pageType);
            StatisticsManager.getInstance().reportEvent("abp_mk", obj);
        } catch (Exception ignore) {
        }
    }
}
