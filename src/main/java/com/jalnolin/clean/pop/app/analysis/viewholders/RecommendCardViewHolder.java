/*
 * Renders a recommendation card from a localized string table and handles taps on it. Each bind
 * clears the holder's container, inflates a fresh card layout, fills the title, icon and optional
 * image from table keys, and labels the button open or install depending on whether the package
 * named by the key is installed. A ClickHandler attached to both the card and its button then
 * either launches the installed app or sends the user to a store page or link. After that it logs
 * a click event chosen by the item's title. Items that are not string tables leave the container
 * empty.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.utils.AppInstallChecker;
import com.jalnolin.clean.pop.utils.FeatureGate;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DisplayItem;
import controlfile.ImageLoadHelper;
import controlfile.LocalizedStringTable;

public class RecommendCardViewHolder extends AnalysisViewHolder {

    private TextView titleView;
    private ImageView iconView;
    private ImageView imageView;
    private Button button;

    public RecommendCardViewHolder(View view) {
        super(view);
    }

    @Override
    public void bind(DisplayItem item, Context context) {
        ViewGroup itemView = (ViewGroup)this.itemView;
        // Removing all views first means a recycled holder never shows an old card, and a
        // non-table item leaves it blank.
        itemView.removeAllViews();

        if (!(item instanceof LocalizedStringTable)) {
            return;
        }

        // Inflated with no parent, so the layout's own root params are not applied; the
        // MATCH_PARENT params passed to addView are used instead.
        View view = LayoutInflater.from(context).inflate(R.layout.analysis_card_recommend, null, false);

        titleView = (TextView)view.findViewById(R.id.title);
        iconView = (ImageView)view.findViewById(R.id.icon);
        imageView = (ImageView)view.findViewById(R.id.image);
        button = (Button)view.findViewById(R.id.btn);

        LocalizedStringTable table = (LocalizedStringTable)item;
        String title = table.localize("title");
        table.localize("description");
        table.localize("button");
        String iconUrl = table.localize("icon");
        String imgUrl = table.localize("image");
        // market is read from the raw JSON rather than localized, and is handed to the click
        // handler.
        int market = table.getJson().optInt("market");
        String link = table.localize("url");
        // The key is used as a package name, both for the open or install label and for the tap
        // action.
        String keyStr = table.localize("key");

        ImageLoadHelper.displayImage(iconView, iconUrl, R.drawable.card_icon_default);

        // The default picture is set first so it shows while the remote image loads; with no image
        // URL the image view is hidden.
        if (imgUrl != null) {
            imageView.setImageResource(R.drawable.card_functionimg_default);
            ImageLoadHelper.displayImage(imageView, imgUrl, R.drawable.card_functionimg_default);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        titleView.setText(title);
        String btn = AppInstallChecker.isInstalled(keyStr) ?
                context.getString(R.string.action_open) :
                context.getString(R.string.button_install);
        button.setText(btn);
        // One handler serves both the button and the whole card, so either tap does the same
        // thing.
        ClickHandler clickHandler = new ClickHandler(link, keyStr, market, context, item);
        button.setOnClickListener(clickHandler);
        view.setOnClickListener(clickHandler);

        itemView.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Launch an app
     */
    private void launchApp(Context context, String packgeName) {
        // The package manager comes from the application instance, but the activity is started
        // from the passed context; a package with no launchable activity opens nothing.
        Context app = FileExplorerApplication.getInstance();
        PackageManager packageManager = app.getPackageManager();
        Intent launchIntentForPackage = packageManager.getLaunchIntentForPackage(packgeName);
        if (launchIntentForPackage != null) {
            context.startActivity(launchIntentForPackage);
        }
    }

    private void openStoreOrUrl(Context context, String link, String keyStr, DisplayItem item) {
        PackageManager packageManager = context.getPackageManager();
        // With no link, the package's store page is opened through a market URI; any exception,
        // such as no app handling that scheme, shows a not-found toast.
        if (link == null || link.trim().length() == 0) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + keyStr));
                context.startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(context, R.string.market_not_found, Toast.LENGTH_LONG);
            }
        } else {
            // With a link: when the feature gate is on, or when the Play Store package is not
            // installed, the link goes to whatever app handles it; otherwise it is opened in the
            // Play Store.
            if (FeatureGate.isEnabled()) {
                openUrl(context, link, keyStr, item);
            } else if (AppInstallChecker.isInstalled("com.android.vending")) {
                // The store's launch intent is reused so the view action targets that package; if
                // it has no launch intent nothing opens.
                Intent intent = packageManager.getLaunchIntentForPackage("com.android.vending");
                if (intent != null) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    context.startActivity(intent);
                }
            } else {
                openUrl(context, link, keyStr, item);
            }
        }
    }

    private void openUrl(Context context, String link, String keyStr, DisplayItem item) {
        // A link no app can handle is dropped without feedback, unlike the market path, which
        // shows a toast.
        try {
            Uri uri = Uri.parse(link);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app can open the link
        }
    }

    private class ClickHandler implements View.OnClickListener {

        String url;
        String packageName;
        int marketType;
        Context context;
        DisplayItem item;

        ClickHandler(String url, String packageName, int marketType, Context context, DisplayItem item) {
            this.context = context;
            this.url = url;
            this.packageName = packageName;
            this.marketType = marketType;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // A blank package name leaves nothing to launch or look up, so the tap only shows the
            // not-found toast and logs no event.
            if (packageName == null || packageName.trim().length() == 0) {
                ToastUtils.show(context, R.string.market_not_found, Toast.LENGTH_LONG);
                return;
            }

            // Installed state is checked again at tap time, so it reflects installs or removals
            // made since the card was bound.
            if (AppInstallChecker.isInstalled(packageName)) {
                launchApp(context, packageName);
            } else {
                openStoreOrUrl(context, url, packageName, item);
            }
            // The item's title is checked as a path: an sdcard path logs the sd click event, an
            // app path the app click event, and anything else logs nothing; any exception is
            // caught and printed so the click itself still completes.
            try {
                String tag = item.getTitle();
                StatisticsManager stats = StatisticsManager.getInstance();
                if(PathUtils.isSdcardPath(tag)) {
                    stats.logEvent("recommend_card", "A_sd_recom_click");
                } else if (PathUtils.isAppPath(tag)) {
                    stats.logEvent("recommend_card", "A_app_recom_click");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
