/*
 * Manages full-screen ad loading and showing across the app's screens, with a modal "Ads
 * Loading..." dialog that covers the wait. start maps screen keys to an ad param and an activity
 * class name, shows the dialog and initialises the ad SDK. The SDK callbacks track the current
 * activity and call changeScreen for each new screen. When init finishes, onFinish installs the ad
 * listener, stores remote config in preferences and opens NewSplashActivity after one second.
 * Per-param state lives in static StringBuilders that the listener, runAds, loadAndRunads and one
 * shared timeout update, and clear resets a param in all of them.
 */
package com.dalnovan.filemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.adcenter.sdk.AdCenter;
import com.adcenter.sdk.AdsListener;
import com.adcenter.sdk.NTBNListener;
import com.adcenter.sdk.RequestListener;
import com.dalnovan.filemanager.more_app.MoreApp;
import com.facebook.ads.AdSettings;
import com.jalnolin.clean.pop.app.openscreenad.NewSplashActivity;
import com.ironsource.mediationsdk.IronSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static except createNative, so every activity shares one set of ad state, one
 * dialog and one timeout.
 */
public class UnitFile {

    /**
     * Set only in start, from the purchase flag "a". Every load, show and dialog path checks it,
     * so a purchase made later takes effect in this field only at the next start.
     */
    private static boolean isShowads = true;
    /**
     * Becomes true when init finishes with status 1 and ads enabled. After that, changeScreen
     * ignores the start screen so start_app is not requested a second time; start resets it to
     * false.
     */
    private static boolean isDataLoaded  = false;
    public static int dayTest = 7;
    public static ArrayList<MoreApp> listMoreApp = new ArrayList<MoreApp>();

    /**
     * Ad param waiting for the start screen. onFinish consumes it and sets it back to null. While
     * it is non-null and equal to a param, checkTimeRunning gives that param 15 seconds instead of
     * 8.
     */
    private static String param_startapp = null;
    /**
     * Latest activity reported by the SDK callbacks or passed to a public entry point. The
     * listener shows ads on it, and getDataFlurry and changeScreen use it as their Context.
     */
    private static Activity mCurrentActivity = null;
    // screen key -> {ads param, activity class name}
    private static HashMap<Integer, String[]> listParamAds;
    // trạng thái ads
    private static StringBuilder adsLoaded = new StringBuilder();
    /**
     * Each builder here and above acts as a set of params stored as joined text. set* appends a
     * param only when indexOf finds no match, is* tests indexOf, and delete* removes the first
     * match, so each param appears at most once.
     */
    private static StringBuilder adsError = new StringBuilder();
    private static StringBuilder adsLoading = new StringBuilder();
    private static StringBuilder adsShowed = new StringBuilder();
    /**
     * Params that a screen has asked to show. When onLoaded arrives for a param in this set, the
     * ad is shown at once.
     */
    private static StringBuilder runAds = new StringBuilder();
    /**
     * Params started through loadAndRunads. onLoaded skips showAds for these, and the timeout
     * clears them whether or not they loaded.
     */
    private static StringBuilder loadandrunads = new StringBuilder();
    private static final String TAG = "AdsUtil";
    /**
     * Only one timeout exists at a time. mRunnableParam names the param it guards, so a new
     * timeout can drop the run request of the one it replaces.
     */
    private static Runnable mRunnable;
    private static String mRunnableParam;
    /**
     * Created when the class loads and bound to that thread's Looper; every timeout is posted
     * here.
     */
    private static Handler handler = new Handler();
    /**
     * The single loading dialog shared by all activities. showDialog replaces it when a different
     * activity asks for it, and DismissTask closes it.
     */
    private static Dialog mDialog;
    private static DismissTask mDismissTask;
    /**
     * Set true the first time "back_ads_exit" finishes loading. Nothing in this class sets it back
     * to false.
     */
    public static boolean isLoadedBackExitAds = false;
    /**
     * Initialises the SDK with the given key. The ad listener is attached only inside onFinish, so
     * status tracking through onLoaded and onError starts once init has reported. Exceptions
     * thrown during setup are logged and swallowed.
     */
    private static void initAdsNetwork(final Activity context, String flurry) {
        try {
            Log.d(TAG, "initAdsNetwork");
            AdCenter.init(context, flurry, 10, new RequestListener() {
                @Override
                public void onUpdate(boolean result) {

                }

                @Override
                public void onScreenCreated(Object packageName) {
                    // Records the new activity first, so that changeScreen's network check and any
                    // later showAds use the screen being created.
                    if(packageName instanceof Activity) {
                        mCurrentActivity = (Activity) packageName;
                        Log.d(TAG, mCurrentActivity.toString());
                    }
                    // Called even when the object is not an Activity; changeScreen then matches on
                    // its class name only.
                    changeScreen(packageName);
                }

                @Override
                public void onScreenStart(Object packageName) {
                    if(packageName instanceof Activity){
                        mCurrentActivity = (Activity) packageName;
                    }
                }

                @Override
                public void onFinish(int statusCode, String des) {
                    Log.d(TAG, "status=" + statusCode);
                    // Each onFinish replaces the listener, so the status sets below are updated
                    // only through this single instance.
                    AdCenter.setAdListener(new AdsListener() {
                        @Override
                        public void onDismissed(String param) {
                            Log.d(TAG, "onDismissed  " + param + " " );
                            if(param.equals("start_app")){
                            }
                            // Closing the dialog and then clearing the param lets the same screen
                            // load a fresh ad on its next visit.
                            dismissDialog();
                            clear(param);
                        }

                        @Override
                        public void onError(String param, String err) {
                            Log.d(TAG, "onError " + param + ": " + err);
                            // The error mark is kept in the background-load case below, so a later
                            // runAds sees isAdsError, clears the param and closes the dialog
                            // instead of waiting.
                            setAdsError(param);
                            // If the ad failed while showing, or while a screen was waiting for
                            // it, the param is reset and the dialog closed. A failed background
                            // load only loses its loading mark.
                            if(isAdsShowing(param)){
                                clear(param);
                                dismissDialog();
                            }
                            else{
                                if(isAdsLoading(param) && isRunAds(param)){
                                    clear(param);
                                    dismissDialog();
                                }
                                else if(isAdsLoading(param)){
                                    deleteAdsLoading(param);
                                }
                            }
                        }

                        @Override
                        public void onLoaded(String param) {
                            Log.d(TAG, "onLoaded  " + param + " run ads=" + isRunAds(param));
                            String myId = "";
                            myId = IronSource.getAdvertiserId(context);
                            Log.e("id_ironnnnn", myId);

                            // Marked loaded before the loading mark is removed, so at no point is
                            // the param neither loaded nor loading.
                            setAdsLoaded(param);
                            deleteAdsLoading(param);
                            // Shows only when a screen is waiting and ads are enabled. Params
                            // started by loadAndRunads went through loadAndShow, so showAds is not
                            // called a second time for them.
                            if(isRunAds(param) && isShowads){
                                if(!isAdsLoadAndRun(param)) {
                                    showAds(mCurrentActivity, param);
                                }
                            }
                            if(param.equals("back_ads_exit")){
                                isLoadedBackExitAds = true;
                            }
                        }

                        @Override
                        public void onStartLoad(String param) {
                            Log.e("", "onStartLoad " + param);
                        }

                        @Override
                        public void onAdOpened(String params) {
                            Log.e("", "onAdOpened " + params);
                            // Keeps the cover for two seconds after the ad opens before closing
                            // it. The Handler is bound to the callback thread's Looper.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog();
                                }
                            },2000);

                        }
                    });
                    // Only status 1 with ads enabled can lead to the start-screen ad; any other
                    // status just closes the dialog.
                    if (statusCode == 1 && isShowads) {
                        isDataLoaded = true;
                        boolean isShow_main = false;
                        // The start ad runs only if the current activity is the class mapped to
                        // key 0. If the user has already moved to another screen, isShow_main
                        // stays false and the dialog is closed.
                        if (listParamAds != null && listParamAds.get(0) != null) {
                            String myClassStr = mCurrentActivity.getClass().getName();
                            if (myClassStr.equalsIgnoreCase(listParamAds.get(0)[1])) {
                                isShow_main = true;
                            }
                        }
                        // The timeout is armed before the request so a slow load still ends the
                        // dialog after 15 seconds. Clearing param_startapp afterwards drops later
                        // timeouts for this param back to 8 seconds.
                        if (param_startapp != null && isShow_main) {
                            checkTimeRunning(param_startapp);
                            loadAndRunads(mCurrentActivity, param_startapp);
                            param_startapp = null;
                        } else {
                            dismissDialog();
                        }
                    } else {
                        dismissDialog();
                    }
                    // Runs whatever the status: remote config is stored, then the splash screen
                    // opens one second later and this activity finishes.
                    getDataFlurry();
                    intentToMain(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies remote values into preferences. A value of "-1" means the key is not set, and that
     * part is skipped. A JSON error in one block is logged and does not stop the other block.
     */
    private static void getDataFlurry(){
        String more_app_data = (String)AdCenter.getObjectFl(mCurrentActivity, "more_app", 1);
        setDataMoreApp(mCurrentActivity, more_app_data);

        try {
            // config_notifi
            String config_notifi = (String) AdCenter.getObjectFl(mCurrentActivity, "config_notifi", 1);
            if(!config_notifi.equals("-1")) {
                // Expects string fields "hour", "minute" and "is_show", plus a "notifi_content"
                // array whose items hold "content_title" and "content_text".
                JSONObject jObjNotifi = new JSONObject(config_notifi);
                int hour = Integer.parseInt(jObjNotifi.getString("hour"));
                int minute = Integer.parseInt(jObjNotifi.getString("minute"));
                boolean isOpenNotifi = Boolean.parseBoolean(jObjNotifi.getString("is_show"));

                ConfigFlurry.setHour(mCurrentActivity, hour);
                ConfigFlurry.setMinute(mCurrentActivity, minute);
                ConfigFlurry.setOpenNotifi(mCurrentActivity, isOpenNotifi);
                Log.e(TAG, "Hour: " + hour + " minute " + minute + " isOpenNotifi " + isOpenNotifi);
                JSONArray array = jObjNotifi.getJSONArray("notifi_content");

                int length = array.length();
                ConfigFlurry.setSizeListContentNotifi(mCurrentActivity, length);

                // Titles and texts are joined each with a trailing comma, and the count is saved
                // separately. For example, entries titled "A" and "B" give "A,B," with size 2.
                StringBuilder stringBuilderTitle = new StringBuilder();
                StringBuilder stringBuilderText = new StringBuilder();
                for(int i = 0; i < length; i++){
                    JSONObject obj = array.getJSONObject(i);
                    String content_title = obj.getString("content_title");
                    String content_text = obj.getString("content_text");
                    stringBuilderTitle.append(content_title);
                    stringBuilderTitle.append(",");
                    stringBuilderText.append(content_text);
                    stringBuilderText.append(",");
                }
                Log.e("TomHarbor", stringBuilderTitle.toString() + " " + stringBuilderText.toString());
                ConfigFlurry.saveListContentNotifiTitle(mCurrentActivity, stringBuilderTitle.toString());
                ConfigFlurry.saveListContentNotifiText(mCurrentActivity, stringBuilderText.toString());
            } else {
                Log.e(TAG, "No param config_notifi");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, "config notifi exception: " + e.getMessage());
        }
        // version now
        try {
            String version_now = (String) AdCenter.getObjectFl(mCurrentActivity, "version_now", 1);
            if(!version_now.equals("-1")) {
                // Expects "version_name" as a string and "isOpen" as a boolean. Both go to
                // ConfigFlurry; when the key is not set, nothing is written and nothing is logged.
                JSONObject jsonObj = new JSONObject(version_now);
                String version_name = jsonObj.getString("version_name");
                Boolean isOpen = (Boolean) jsonObj.getBoolean("isOpen");
                Log.e(TAG, "version get:  " + version_name + " " + isOpen);
                ConfigFlurry.setControlDialogUpdate(mCurrentActivity, isOpen);
                ConfigFlurry.setVersionNow(mCurrentActivity, version_name);

            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.d(TAG, "get json version " + e.getMessage());
        }
    }

    /**
     * The only instance method. It fills layoutAds with the "native" unit unless the purchase flag
     * "a" is set, and ntbnListener is passed to the SDK unchanged.
     */
    public void createNative(Activity context, ViewGroup layoutAds, NTBNListener ntbnListener) {
        if (!isBuy(context, "a")) {
            AdCenter.showNative("native", context, layoutAds, ntbnListener);
        }

    }

    /**
     * Waits one second on a Handler of the calling thread, then opens NewSplashActivity and
     * finishes the given activity. It is used both after SDK init and directly by start when
     * offline.
     */
    private static void intentToMain(final Activity context) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                context.startActivity(new Intent(context, NewSplashActivity.class));
                context.finish();
            }
        }, 1000);
    }

    /**
     * Runs for each created screen. It turns off the transition animation, finds the map entry
     * whose class name matches case-insensitively, loads that entry's ad and asks for it to be
     * shown. It returns early when the map is missing or the device is offline, and exceptions are
     * logged.
     */
    public static void changeScreen(Object packageName) {
        try {
            if (packageName instanceof Activity) {
                Activity activity = (Activity) packageName;
                activity.overridePendingTransition(0, 0);
            }
            String myClassStr = packageName.getClass().getName();
            if (listParamAds == null) {
                return;

            }
            if (!isNetworkAvailable(mCurrentActivity)) {
                return;

            }
            Iterator iterator = listParamAds
                    .entrySet().iterator();
            while (iterator.hasNext()) {

                try {
                    Map.Entry entry = (Map.Entry) iterator
                            .next();
                    try {
                        if (myClassStr
                                .equalsIgnoreCase(((String[]) entry.getValue())[1])) {
                            // Key 0 is the start screen. It is skipped once init has finished or
                            // while a start param is already pending; otherwise param_startapp is
                            // recorded so onFinish can pick it up.
                            if (((Integer) entry.getKey()).intValue() == 0) {

                                if ((isDataLoaded == true)) {
                                    return;

                                }
                                if (param_startapp != null) {
                                    return;

                                }
                                if (param_startapp == null) {
                                    param_startapp = (String) listParamAds.get(0)[0];

                                }
                            }
                            // Load comes before run. runAds then usually finds the param loading,
                            // arms the timeout and shows the dialog, and onLoaded shows the ad
                            // because the run mark is already set.
                            loadAds(mCurrentActivity, (String) ((String[]) entry.getValue())[0]);
                            runAds(mCurrentActivity, (String) ((String[]) entry.getValue())[0]);
                            return;

                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;

                }
            }
        } catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }

    /**
     * Entry point for the first activity. It rebuilds the screen map (keys 0 and 2 to 7), reads
     * the purchase flag and resets isDataLoaded. Online, it shows the dialog and initialises the
     * SDK; offline, it skips the SDK and goes straight to the splash screen.
     */
    public static void start(Activity context, String flurry) {
        Log.d(TAG, "START");
        mCurrentActivity = context;
        listParamAds = new HashMap<>();
        listParamAds.put(0, new String[]{"start_app", "com.jalnolin.clean.pop.view.FileExplorerActivity"});
        listParamAds.put(2, new String[]{"multi_window_activity", "com.jalnolin.clean.ui.navigation.MultiWindowActivity"});
        listParamAds.put(3, new String[]{"default_window_activity", "com.jalnolin.clean.pop.app.DefaultWindowSetting"});
        listParamAds.put(4, new String[]{"setting_activity", "com.jalnolin.clean.pop.app.PopPreferenceActivity"});
        listParamAds.put(5, new String[]{"backup_activity", "com.jalnolin.clean.ui.autobackup.activity.AutoBackupActivity"});
        listParamAds.put(6, new String[]{"analysis_result_activity", "com.jalnolin.clean.pop.app.analysis.AnalysisResultDetailActivity"});
        listParamAds.put(7, new String[]{"open_recomm_activity", "com.jalnolin.clean.pop.app.OpenRecommActivity"});
        isShowads = !isBuy(context, "a");
        AdSettings.addTestDevice(hased_id);
        isDataLoaded = false;
        if (isNetworkAvailable(mCurrentActivity)) {
            if (isShowads) {
                // Because the key-0 entry is always put just above, this sets param_startapp to
                // "start_app" whenever it is still null, and the dialog condition below always
                // holds.
                if (listParamAds.get(0) != null && param_startapp == null) {
                    param_startapp = (String) listParamAds.get(0)[0];
                }
                if (param_startapp != null || listParamAds.get(0) != null) {
                    showDialog(mCurrentActivity);
                }
            }
            initAdsNetwork(context, flurry);
        } else {
            intentToMain(context);
        }
    }

    /**
     * Asks the SDK to load and show in one step. A param already loading is left alone so it is
     * not requested twice. When ads are off or the device is offline, the param is cleared and the
     * dialog closed.
     */
    public static void loadAndRunads(Activity context, String params){
        mCurrentActivity = context;
        if(isShowads && isNetworkAvailable(context)){
            if (!isAdsLoading(params)){
                showDialog(context);
                setRunAds(params);
                setAdsLoadAndRun(params);
                loadAndShowAds(context, params);
                checkTimeRunning(params);
            }
        }
        else{
            clear(params);
            dismissDialog();
        }
    }
    /**
     * Marks the param loading before the SDK call, so onLoaded's deleteAdsLoading finds it. If the
     * param is already marked loaded, nothing is requested, and the timeout from loadAndRunads
     * later clears it because isAdsLoadAndRun holds.
     */
    private static void loadAndShowAds(Activity context, String params){
        try{
            if (!isAdsLoaded(params) && !isAdsLoading(params) && isShowads){
                setAdsLoading(params);
                AdCenter.loadAndShow(context, params);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private static void setAdsLoadAndRun(String param){
        try{
            if(loadandrunads.indexOf(param) == -1){
                loadandrunads.append(param);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    private static boolean isAdsLoadAndRun(String param){
        return loadandrunads.indexOf(param) != -1;
    }
    /**
     * Removes the first match only; setAdsLoadAndRun never appends a duplicate, so one removal
     * empties the entry.
     */
    private static void deleteLoadAndRunAds(String param){
        try{
            int index = loadandrunads.indexOf(param);
            if(index >= 0){
                loadandrunads.delete(index, index + param.length());
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Chooses by status: loaded shows now; error clears and closes the dialog; loading arms the
     * timeout and shows the dialog. Any other case (not requested, or offline) clears the param,
     * which also drops the run mark set here, so a late load will not pop up.
     */
    public static void runAds(Activity context, String params) {
        mCurrentActivity = context;
        // Set before any branch so a load finishing later finds the run request; the clear
        // branches remove it again.
        setRunAds(params);
        Log.d(TAG, "start runAds " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + context.toString());
        if (isAdsLoaded(params) && isShowads && isNetworkAvailable(context)) {
            showAds(context, params);
            Log.d(TAG, "runAds ok");
        } else if (isAdsError(params)) {
            clear(params);
            dismissDialog();
        } else if (isAdsLoading(params) && isNetworkAvailable(context)) {
            checkTimeRunning(params);
            if(isNetworkAvailable(context) && isShowads) {
                Log.d(TAG, "loading now");
                showDialog(context);
            }
        } else {
            clear(params);
            dismissDialog();
        }
    }

    /**
     * Fills the view found by the name "native_banner" with the "iron_banner" unit unless the
     * purchase flag is set. The overload below resolves that id inside the given view through
     * ToolsAll.findViewId.
     */
    public static void setBanner(Activity activity) {
        if (!UnitFile.isBuy(activity, "a")) {
            AdCenter.showBanner("iron_banner", activity, "native_banner", null);

        }
    }

    public static void setBanner(Activity activity, View view) {
        if (!UnitFile.isBuy(activity, "a")) {
            AdCenter.showBanner("iron_banner", activity, (RelativeLayout) view.findViewById(ToolsAll.findViewId(activity, "native_banner")), null);

        }
    }

    /**
     * Reads from private preferences "pref_a"; a flag that was never written reads false, so ads
     * stay on by default.
     */
    public static boolean isBuy(Context context, String propertyName) {
        SharedPreferences pref = context.getSharedPreferences("pref_a", Context.MODE_PRIVATE);
        return pref.getBoolean(propertyName, false);
    }

    public static void setBuy(Context context, String propertyName, boolean isBuy) {
        SharedPreferences pref = context.getSharedPreferences("pref_a", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // apply writes in the background; a following isBuy in this process still sees the new
        // value through the same SharedPreferences instance.
        editor.putBoolean(propertyName, isBuy);
        editor.apply();
    }

    /**
     * Acts only on true: it empties the loaded, error, loading and run sets, disables SDK ads and
     * stores the flag. Passing false changes nothing.
     */
    public static void setBilling(Context context, boolean isBuy) {
        if(isBuy){
            clearAll();
            AdCenter.setEnableAds(!isBuy);
            setBuy(context, "a", isBuy);
        }
    }
    /**
     * Keeps one dialog per app. If the visible dialog already belongs to mContext it is reused;
     * otherwise the old one is cancelled and a new one is built on mContext. The dialog cannot be
     * cancelled by touch or back, so only dismissDialog closes it.
     */
    public static void showDialog(final Activity mContext) {
        Log.d(TAG, "showDialog 1" + mContext.isFinishing());
        if (mContext != null) {
            try {
                if (!mContext.isFinishing()) {
                    try {
                        if (isBuy(mContext, "a")) {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (mDialog != null) {
                        // Comparing owners prevents stacking two dialogs on one screen, while
                        // still moving the cover to a new activity.
                        if (mDialog.isShowing() && mContext.equals(mDialog.getOwnerActivity())) {
                            return;
                        }

                        mDialog.cancel();
                        mDialog.dismiss();
                        mDialog = null;
                        Log.d(TAG, "showDialog remove");
                    }
                    Log.d(TAG, "showDialog 2");
                    DisplayMetrics displayMetrics = new DisplayMetrics();
                    mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                    mDialog = new Dialog(mContext);
                    mDialog.setOwnerActivity(mContext);
                    mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    RelativeLayout rlt_contentDialog = new RelativeLayout(mContext);
                    GradientDrawable gd = new GradientDrawable();
                    gd.setColor(Color.parseColor("#EFF0F1")); // Changes this drawbale to use a single color instead of a gradient
                    gd.setCornerRadius(10);
                    gd.setStroke(2, 0xFFFFFFFF);

                    rlt_contentDialog.setBackground(gd);

                    mDialog.setContentView(rlt_contentDialog);

                    WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                    lp.copyFrom(mDialog.getWindow().getAttributes());
                    // Sizes the window to 97% by 93% of the display. For example, 1080 by 2340
                    // pixels gives (int)1047.6 = 1047 by (int)2176.2 = 2176.
                    lp.width = (int) (displayMetrics.widthPixels * 0.97);
                    lp.height = (int) (displayMetrics.heightPixels * 0.93);
                    mDialog.getWindow().setAttributes(lp);
                    mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    mDialog.getWindow().setLayout((int) (displayMetrics.widthPixels * 0.97), (int) (displayMetrics.heightPixels * 0.93));
                    // create progress bar
                    RelativeLayout.LayoutParams lp_progress = new RelativeLayout.LayoutParams(150, 150);
                    // -1 is RelativeLayout.TRUE, which turns the centring rule on for the
                    // 150-pixel progress bar.
                    lp_progress.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
                    ProgressBar progressBar = new ProgressBar(mContext);
                    // The bar needs an id so the text can be placed BELOW it. API 17 and later
                    // generate it with View, and older versions use the compat helper.
                    if (Build.VERSION.SDK_INT >= 17) {
                        progressBar.setId(View.generateViewId());
                    } else {
                        progressBar.setId(ViewCompat.generateViewId());
                    }
                    progressBar.setLayoutParams(lp_progress);
                    rlt_contentDialog.addView(progressBar);
                    // create textview
                    RelativeLayout.LayoutParams lp_text = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    lp_text.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);
                    lp_text.addRule(RelativeLayout.BELOW, progressBar.getId());
                    TextView txt_des = new TextView(mContext);
                    txt_des.setText("Ads Loading...");
                    txt_des.setLayoutParams(lp_text);
                    rlt_contentDialog.addView(txt_des);
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                    // show is posted to the UI thread because callers such as SDK callbacks and
                    // timeouts may run elsewhere.
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "showDialog 3");
                            mDialog.show();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does no background work. It exists so that onPostExecute closes the dialog on the main
     * thread, and it checks isShowing again in case the dialog closed in the meantime.
     */
    private static class DismissTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... arg0) {

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute((Void) result);
            try {
                if (mDialog != null && mDialog.isShowing()) {
                    Log.d(TAG, "DissmissDialog");
                    mDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless a dialog is visible. An earlier pending task is cancelled before a new
     * one starts on the thread pool, so at most one dismissal is queued.
     */
    public static void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            if (mDismissTask != null) {
                if (!mDismissTask.isCancelled()) {
                    mDismissTask.cancel(true);
                }
                mDismissTask = null;
            }
            mDismissTask = new DismissTask();
            mDismissTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    /**
     * Marks the param showing right after the SDK call, so a second onLoaded or runAds cannot show
     * it twice; onDismissed later clears the mark. If the ad is already showing, the activity is
     * gone or ads are off, the param is reset and the dialog closed.
     */
    public static void showAds(final Activity context, String params) {
        if (!isAdsShowing(params) && context != null && !context.isFinishing() && isShowads) {
            Log.d(TAG, "show ads " + params);
            AdCenter.showAds(context, params);
            setAdsShowing(params);
        } else {
            clear(params);

            dismissDialog();
        }
    }

    public static void loadAds(Activity context, String params) {
        try {
            Log.d(TAG, "start loadAds: " + params + " " + isAdsLoaded(params) + " " + isAdsLoading(params) + " " + isShowads);
            // Requests each param once until clear removes its marks. Marking it loading first
            // lets runAds see that the request is in progress.
            if (!isAdsLoaded(params) && !isAdsLoading(params) && isShowads && isNetworkAvailable(context)) {
                setAdsLoading(params);
                AdCenter.loadAds(context, params);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void setRunAds(String param) {
        try {
            if (runAds.indexOf(param) == -1) {
                runAds.append(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void setAdsLoaded(String param) {
        try {
            if (adsLoaded.indexOf(param) == -1) {
                adsLoaded.append(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsError(String param) {
        try {
            if (adsError.indexOf(param) == -1) {
                adsError.append(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void setAdsShowing(String param) {
        try {
            if (adsShowed.indexOf(param) == -1) {
                adsShowed.append(param);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void setAdsLoading(String param) {
        if (adsLoading.indexOf(param) == -1) {
            adsLoading.append(param);
        }
    }
    private static boolean isAdsLoaded(String param) {
        return adsLoaded.indexOf(param) != -1;
    }
    private static boolean isAdsError(String param) {
        boolean result;
        try {
            if (adsError.indexOf(param) != -1) {
                result = true;
            } else {
                result = false;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    private static boolean isAdsLoading(String param) {
        return adsLoading.indexOf(param) != -1;
    }
    private static boolean isRunAds(String param) {
        return runAds.indexOf(param) != -1;
    }
    private static void deleteAdsLoaded(String param) {
        try {
            int index = adsLoaded.indexOf(param);
            if (index >= 0) {
                adsLoaded.delete(index, index + param.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void deleteRunAds(String param) {
        try {
            int index = runAds.indexOf(param);
            if (index >= 0) {
                runAds.delete(index, index + param.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps one timeout. A new call cancels the pending one, and if that one guarded another
     * param, drops its run request so its late load will not pop up. The delay is 8 seconds, or 15
     * for the start param. For example, runAds("setting_activity") at 0 s followed by
     * loadAndRunads("backup_activity") at 3 s leaves one timeout, for backup, at 11 s.
     */
    private static void checkTimeRunning(final String param) {
        try {
            if (handler != null && mRunnable != null) {
                handler.removeCallbacks(mRunnable);
                mRunnable = null;
                if (mRunnableParam != null && !mRunnableParam.equals(param)) {
                    deleteRunAds(mRunnableParam);
                }
            }
            mRunnableParam = param;
            int milisecond = 8000;
            if(param_startapp != null) {
                if (param.equals(param_startapp)) {
                    milisecond = 15*1000;
                }
            }
            mRunnable = new Runnable() {

                @Override
                public void run() {

                    // Reset first, so a later checkTimeRunning does not drop the run request of a
                    // param whose timeout has already fired.
                    mRunnableParam = null;
                    if (mCurrentActivity != null) {
                        // Parsed as (run and not loaded) or load-and-run: a waiting screen whose
                        // ad never arrived, or any load-and-show request, is reset when time runs
                        // out.
                        if (isRunAds(param) && !isAdsLoaded(param)
                                || isAdsLoadAndRun(param)) {
                            Log.d(TAG, "Timeout: " + param);
                            if(param.equals("start_app")){
                            }
                            clear(param);
                            dismissDialog();
                        }
                    }
                }
            };
            if (handler != null) {
                handler.postDelayed(mRunnable, milisecond);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties four of the six sets; adsShowed and loadandrunads keep their contents.
     */
    private static void clearAll() {
        try {
            if (adsLoaded != null) {
                adsLoaded.setLength(0);
            }
            if (adsError != null) {
                adsError.setLength(0);
            }
            if (adsLoading != null) {
                adsLoading.setLength(0);
            }
            if (runAds != null) {
                runAds.setLength(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the param to its initial state in all six sets, so the next screen visit loads it
     * again from the start.
     */
    public static void clear(String params) {
        deleteAdsLoaded(params);
        deleteAdsError(params);
        deleteAdsLoading(params);
        deleteAdsShowing(params);
        deleteRunAds(params);
        deleteLoadAndRunAds(params);
    }

    private static void deleteAdsShowing(String param) {
        try {
            int index = adsShowed.indexOf(param);
            if (index >= 0) {
                adsShowed.delete(index, index + param.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteAdsError(String param) {
        try {
            int index = adsError.indexOf(param);
            if (index >= 0) {
                adsError.delete(index, index + param.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void deleteAdsLoading(String param) {
        try {
            int index = adsLoading.indexOf(param);
            if (index >= 0) {
                adsLoading.delete(index, index + param.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isAdsShowing(String param) {
        return adsShowed.indexOf(param) != -1;
    }

    /**
     * Counts the device as offline when there is no ConnectivityManager, no active network, or an
     * active network that is not connected.
     */
    private static boolean isNetworkAvailable(Context mContext) {
        boolean isConnected;
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = null;
        if (cm != null) {
            activeNetwork = cm.getActiveNetworkInfo();
        }
        if (activeNetwork == null || !activeNetwork.isConnected()) {
            isConnected = false;
        } else {
            isConnected = true;
        }
        return isConnected;
    }

    private static String descriptflury = "YOUR_FLURRY_API_KEY";
    private static String hased_id = "YOUR_TEST_DEVICE_HASH";
    /**
     * Stores the raw more_app string under "DATA_MORE_APP" in preferences named after the package.
     * commit writes synchronously, and getDataMoreApp returns "" until something has been stored.
     */
    public static void setDataMoreApp(Activity activity, String more_app){
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(),Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("DATA_MORE_APP", more_app);
        editor.commit();
    }
    public static String getDataMoreApp(Activity activity){
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(),Context.MODE_PRIVATE);
        return prefs.getString("DATA_MORE_APP", "");
    }
}
