/*
 * Header row of the recent-file log. It has a title, a show/hide icon whose state comes from
 * bindData, and a remove-ads button that starts the premium flow. updatePremiumVisibility is
 * called separately to show or hide that button.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.filemanager.explorer.exmanager.exfile.R;

public class LogHeaderHolder extends LogBaseHolder {

    private TextView titleView;
    public ImageView hiddenIcon;
    private TextView premiumButton;

    public LogHeaderHolder(Context context) {
        super(context, R.layout.home_log_header_item);
    }

    @Override
    protected void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.home_log_header_item_title_tv);
        hiddenIcon = (ImageView) view.findViewById(R.id.home_log_header_item_hidden_iv);
        premiumButton = (TextView) view.findViewById(R.id.bt_premium);
        premiumButton.setText( view.getResources().getString( R.string.iap_remove_ads ) );

        premiumButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Casts the holder's context, so the holder must be built with an Activity context
                // for this tap to work.
                PremiumRouteHelper.startPremium((Activity)context,
                        1,
                        TraceRoute.create("LogHeader"));
            }
        });
    }

    @Override
    public void bindData(Object object) {

        titleView.setText(context.getString(R.string.log_recent_file));

        // The data must be a non-null Boolean. True shows the "show" icon and false the "hide"
        // icon, both tinted with the same color.
        boolean isShow = (boolean) object;
        if (isShow) {
            hiddenIcon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_show, R.color.c_d1d1d1));
        } else {
            hiddenIcon.setImageDrawable(ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_hide, R.color.c_d1d1d1));
        }
    }

    public void updatePremiumVisibility(boolean needShow) {
        // When billing is unavailable, the button keeps its current visibility and nothing is
        // logged. Otherwise the event is logged on every call, whether the button ends up shown or
        // hidden.
        if( PurchaseManager.getInstance().isBillingAvailable() ) {
            premiumButton.setVisibility(needShow ? View.VISIBLE : View.GONE);
            StatisticsManager.getInstance().logEvent("prbtsh");
        }
    }


    public interface VisibilityListener {
        public void onVisibilityChanged(boolean isShow);
    }
}
