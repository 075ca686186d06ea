/*
 * Shows the premium purchase screen and routes purchases to the shared PurchaseManager. It opens
 * only when billing is available, reads its source and trace details from the intent, and on first
 * creation shows PremiumPlusFragment to premium users or PremiumTabsFragment to others; later
 * screens replace it in the same container. Purchase taps go through purchase(), which waits for
 * PurchaseManager.checkSubscription before building the request, while BillingListener callbacks
 * switch back to the plan fragment once the user is premium. finish() may be held back once to
 * show a retention dialog. Each analytics event is built by trackEvent from the fields filled in
 * readIntentExtras and onCreate.
 */
package com.jalnolin.clean.pop.app.premium.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.premium.PremiumSkuCms;
import com.jalnolin.clean.pop.app.premium.PremiumSkuData;
import com.jalnolin.clean.pop.app.premium.PremiumNoticeDialog;
import com.jalnolin.clean.pop.utils.StatusBarUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.BaseActivity;
import controlfile.BillingListener;
import controlfile.JsonConfig;
import controlfile.PremiumRetainDialog;
import controlfile.PremiumRouteHelper;
import controlfile.PurchaseManager;
import controlfile.PurchaseRequestBuilder;

import java.util.List;

import org.json.JSONObject;

public class NewPremiumActivity extends BaseActivity implements BillingListener {
    /**
     * Passed to setCustomAnimations as enter, exit, pop-enter and pop-exit, so the new page slides
     * in from the right and the old one leaves to the left.
     */
    private static final int[] forwardAnimations = new int[]{R.anim.slide_right_in, R.anim.slide_left_out,
            R.anim.slide_left_in, R.anim.slide_right_out};
    /**
     * The mirror of forwardAnimations, used when Back goes from the upgrade page to the plan page.
     */
    private static final int[] backAnimations = new int[]{R.anim.slide_left_in, R.anim.slide_right_out,
            R.anim.slide_right_in, R.anim.slide_left_out};
    private ActionBar actionBar;
    private TraceRoute traceRoute;
    /**
     * The "from" extra (0 when absent); 8 and 9 pick editor trace names, and 2 is the only value
     * for which unlockFrom is reported.
     */
    private int fromType;
    private String unlockFrom;
    private String unlockItem;
    /**
     * One of "pt1", "pt2" or "pt4", set only when the first fragment is chosen, and sent with
     * every trackEvent and page trace.
     */
    private String pageType;
    private PremiumRetainDialog dialog;
    /**
     * Set after the retention dialog has been shown once, so the next finish() closes the activity
     * instead of showing it again.
     */
    private boolean dialogShown = false;

    public static void start(Context context, int from, String unlockFrom, TraceRoute traceRoute) {
        start(context, from, unlockFrom, null, traceRoute);
    }

    /**
     * Returns without starting anything when billing is unavailable; unlockItem is put in the
     * intent only when it is non-empty, and the caller's traceRoute is written into the intent for
     * readIntentExtras to read back.
     */
    public static void start(Context context, int from, String unlockFrom, String unlockItem, TraceRoute traceRoute) {
        if (!PurchaseManager.getInstance().isBillingAvailable()) {
            return;
        }
        Intent i = new Intent();
        i.setClass(context, NewPremiumActivity.class);
        i.putExtra("from", from);
        i.putExtra("unlockfrom", unlockFrom);
        if (!TextUtils.isEmpty(unlockItem)) {
            i.putExtra("unlock_from_item", unlockItem);
        }
        traceRoute.toIntent(i);
        context.startActivity(i);
    }

    private void startScan() {
        String source = UserSettings.getInstance().getSource();
        trackEvent("pps", source);
    }


    /**
     * Copies the list into an array for the reporter and tags the report with a fresh trace route
     * and the current pageType.
     */
    public void requestProducts(List<String> skuIds) {
        String[] skus = new String[skuIds.size()];
        skuIds.toArray(skus);
        PremiumRouteHelper.reportPageTrace(this.createTraceRoute(), this.pageType, skus);
    }

    private void reportSkuSelected(String skuId, TraceRoute traceRoute) {
        this.trackEvent("ppsp", skuId);
    }

    public static void reportPremiumResult(String result) {
        StatisticsManager.getInstance().track("prst", result);
    }

    /**
     * Builds one JSON event tracked under "ppmk"; unlock_from is unlockFrom only when fromType is
     * 2 and "NONE" otherwise, e.g. from=3 with unlockFrom "x" reports "NONE". Any JSON error drops
     * the event.
     */
    private void trackEvent(String action, String sku) {
        try {
            JSONObject json = new JSONObject();
            json.put("action", action);
            json.put("from", fromType);
            json.put("unlock_from", fromType == 2 ? unlockFrom : "NONE");
            json.put("page_type", pageType);
            json.put("sku", sku);
            if (!TextUtils.isEmpty(unlockItem))
                json.put("unlIte", unlockItem);
            StatisticsManager.getInstance().track("ppmk", json);
        } catch (Exception ignore) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns right after finish() when billing is unavailable, so no layout is set and no
        // purchase listener is registered.
        if (!PurchaseManager.getInstance().isBillingAvailable()) {
            finish();
            return;
        }
        readIntentExtras();
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.premium_navi_color));

        setContentView(R.layout.new_activity_premium);
        // Runs only on first creation; after recreation the fragment manager brings back the
        // earlier fragment, so none is added and the scan event is not tracked again.
        if (savedInstanceState == null) {
            startScan();
            Fragment fragment;
            if (PurchaseManager.getInstance().isPremium()) {
                fragment = new PremiumPlusFragment();
                // A premium user with a subscription gets "pt4", a premium user without one gets
                // "pt1", and everyone else gets "pt2" with the tabs page.
                pageType = PurchaseManager.getInstance().hasSubscription() ? "pt4" : "pt1";
            } else {
                fragment = new PremiumTabsFragment();
                pageType = "pt2";
            }
            showFragment(fragment, null);
        }
        // Registered on every successful create and removed in onDestroy, so the callbacks below
        // reach only a live activity.
        PurchaseManager.getInstance().addPurchaseListener(this);
    }

    @Override
    protected boolean shouldSetWindowBackground() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PurchaseManager.getInstance().removePurchaseListener(this);
    }

    /**
     * Replaces whatever is in the content container, tagging the fragment with its simple class
     * name; a null animations array means an unanimated swap.
     */
    private void showFragment(Fragment fragment, int[] animations) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        String tag = fragment.getClass().getSimpleName();
        if (animations != null)
            transaction.setCustomAnimations(animations[0], animations[1], animations[2], animations[3])
                    .replace(R.id.fl_fragment_content, fragment, tag);
        else
            transaction.replace(R.id.fl_fragment_content, fragment, tag);
        transaction.commit();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        fromType = intent.getIntExtra("from", 0);
        // Intents with the editor action carry no trace route, so one is made from fromType: 9
        // gives "EditorHighlight", 8 gives "EditorTheme", and any other value gives "TBD".
        if ("com.manager.action.EDITOR_GO_PREMIUM_PAGE".equals(intent.getAction())) {
            if (9 == fromType) {
                traceRoute = TraceRoute.create("EditorHighlight");
            } else if (8 == fromType) {
                traceRoute = TraceRoute.create("EditorTheme");
            } else {
                traceRoute = TraceRoute.create("TBD");
            }
        } else {
            traceRoute = TraceRoute.fromIntent(intent);
        }
        unlockFrom = intent.getStringExtra("unlockfrom");
        unlockItem = intent.getStringExtra("unlock_from_item");
    }

    @Override
    protected ActionBar createDiskAnalysisShortcut() {
        // Built once and cached; later calls return the same ActionBar without finding the toolbar
        // again.
        if (actionBar != null) {
            return actionBar;
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(null);
        actionBar = getSupportActionBar();
        actionBar.setElevation(0f);
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_content);
        // Only the tabs page is given the action bar; other fragments are left alone.
        if (fragment instanceof PremiumTabsFragment) {
            ((PremiumTabsFragment) fragment).attachToActionBar(actionBar);
        }
        return actionBar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds a single help item with id 1, which onOptionsItemSelected handles by opening the
        // notice dialog.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.premium_notice_title).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.getItem(0).setIcon(R.drawable.ic_question);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case 1:
                PremiumNoticeDialog noticeDialog = new PremiumNoticeDialog(this);
                noticeDialog.show();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void finish() {
        // Closes at once for premium users or after the dialog has been shown once. Otherwise, if
        // the CMS config offers a selected plus SKU, the close is held back and the dialog is
        // shown instead.
        if (PurchaseManager.getInstance().isPremium() || dialogShown) {
            super.finish();
            return;
        }
        JsonConfig config = PremiumSkuCms.getInstance().getConfig();
        PremiumSkuData.SkuItem sku = null;
        if (config instanceof PremiumSkuData) {
            sku = ((PremiumSkuData) config).selectedPlusSku;
        }

        if (sku == null) {
            super.finish();
            return;
        }
        dialog = new PremiumRetainDialog(this);
        dialog.setActivity(this);
        dialog.setPremiumItem(sku);
        // The dialog's back action calls finish() again; dialogShown is already true by then, so
        // that second call closes the activity.
        dialog.setBackListener(this::finish);
        dialog.show();
        dialogShown = true;
    }

    /**
     * Moves forward from the plan page to the upgrade page with the slide-forward animations.
     */
    public void setupViews() {
        showFragment(new PremiumUpgradeFragment(), forwardAnimations);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_content);
        // Back from the upgrade page returns to the plan page instead of leaving the activity.
        if (fragment instanceof PremiumUpgradeFragment) {
            showPlanFragment(backAnimations);
            return;
        }
        super.onBackPressed();
    }

    /**
     * The purchase flow starts only when checkSubscription runs its callback, but the SKU choice
     * is reported right away, whether or not a purchase follows.
     */
    public void purchase(PremiumSkuData.SkuItem sku, boolean setSource) {
        PurchaseManager.getInstance().checkSubscription(() -> launchPurchaseFlow(setSource, sku));
        TraceRoute traceRoute = createTraceRoute();
        reportSkuSelected(sku.skuId, traceRoute);
    }

    private void launchPurchaseFlow(boolean setSource, PremiumSkuData.SkuItem sku) {
        // Stops with a success toast when a subscription already exists, or when the user is
        // already premium and this call does not set a source.
        if (PurchaseManager.getInstance().hasSubscription() || !setSource && PurchaseManager.getInstance().isPremium()) {
            ToastUtils.showToastResId(R.string.premium_sub_success);
            return;
        }
        PurchaseRequestBuilder.Builder builder = PurchaseRequestBuilder.newBuilder();
        // SKUs that isPremiumInAppKey recognises are bought as "inapp" products and all others as
        // "subs" subscriptions.
        builder.setActivity(this).setSku(sku.skuId).setType(PurchaseManager.isPremiumInAppKey(sku.skuId) ? "inapp" : "subs")
                .setSource(6)
                .setUnlockItem(unlockItem)
                .setTraceRoute(createTraceRoute());
        if (setSource)
            builder.setPurchaseExtra(UserSettings.getInstance().getSource(), 1);
        PurchaseManager.getInstance().purchase(builder.build());
    }

    private void showPlanFragment(int[] animations) {
        ActionBar actionBar = getSupportActionBar();
        // Hides any custom action bar view before the plan page replaces the current fragment.
        if (actionBar != null)
            actionBar.setDisplayShowCustomEnabled(false);
        showFragment(new PremiumPlusFragment(), animations);
    }

    @Override
    public void onStateChanged(boolean isPremium, boolean isSubscription) {
        // Reacts only when the user becomes premium: it closes an open retention dialog and shows
        // the plan page without animation.
        if (isPremium) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            showPlanFragment(null);
        }
    }

    @Override
    public void notifyPurchaseChanged(String skuId, String price) {
        showPlanFragment(null);
    }

    /**
     * Starts from traceRoute.copy() and appends "premium_upgrade" for premium users or
     * "PremiumPage" otherwise; readIntentExtras must have set traceRoute first.
     */
    private TraceRoute createTraceRoute() {
        TraceRoute copy = traceRoute.copy();
        if (PurchaseManager.getInstance().isPremium()) {
            copy.add("premium_upgrade");
        } else {
            copy.add("PremiumPage");
        }
        return copy;
    }

}
