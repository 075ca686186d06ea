/*
 * Bridges page JavaScript to the app: WebActivity registers it under the name "messagebox", and
 * each @JavascriptInterface method becomes callable from the page. Bridge calls arrive off the UI
 * thread, so methods that touch dialogs or views post their work through mActivity.runOnUiThread.
 * The other methods answer from the application context cxt: package checks, version info, token
 * and URL suffix, and launching components. UI methods need mActivity to be set, and
 * destroyActivity clears it.
 */
package com.jalnolin.clean.pop.app.messagebox;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.dalnovan.ex.stat.TokenManager;
import com.dalnovan.ex.stat.UrlParams;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.unlock.UnlockManager;
import com.jalnolin.clean.statistics.TraceRoute;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.CardData;
import controlfile.DeviceUtils;
import controlfile.LockInfoRegistry;

public class MessageBoxJavaScriptInterface {

    private SocialShareHelper mImageShareHelper;

    private Activity mActivity;

    /**
     * Created lazily on first show and set back to null on dismiss, so the next show builds a
     * fresh dialog.
     */
    private ProgressDialog mProgressDialog = null;
    /**
     * Application context, used by the methods that need no activity.
     */
    Context cxt = FileExplorerApplication.getInstance().getApplicationContext();

    public static final String PLAY_PACKAGE_NAME = "com.android.vending";

    public MessageBoxJavaScriptInterface(Activity activity) {
        mActivity = activity;
        mImageShareHelper = new SocialShareHelper();
    }

    public void destroyActivity(){
        // The UI-thread methods below dereference mActivity, so they must not be called after
        // this.
        mActivity = null;
    }

    @JavascriptInterface
    public void progressDialogShow(final boolean b){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(mActivity);
                }
                // The message reuses the message-box title string; b decides whether the user can
                // cancel the dialog with the back key.
                mProgressDialog.setMessage(cxt.getString(R.string.msg_box_title));
                mProgressDialog.setCancelable(b);
                mProgressDialog.show();
            }
        });
    }

    @JavascriptInterface
    public void progressDialogDissmiss(){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    // Clearing the field lets progressDialogShow create a new dialog next time.
                    mProgressDialog = null;
                }
            }
        });
    }

    @JavascriptInterface
    public void goToFunction(String pkg) {

    }

    @JavascriptInterface
    public String getToken(){
        return TokenManager.getToken(cxt);
    }

    @JavascriptInterface
    public String getMEI(){
        return  DeviceUtils.getImei(cxt);
    }

    @JavascriptInterface
    public boolean checkAPPInstalled(String uri) {
        if (TextUtils.isEmpty(uri)) {
            // A null or empty name answers false without asking PackageUtils.
            return false;
        }
        return PackageUtils.isInstalled(cxt, uri);
    }

    @JavascriptInterface
    public int getVersionCode() {
        PackageManager pm = cxt.getPackageManager();
        // Stays 0 if looking up this app's own package fails.
        int versionCode = 0;
        String packageName = cxt.getPackageName();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionCode = info.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }

    @JavascriptInterface
    public String getVersionName() {
        PackageManager pm = cxt.getPackageManager();
        // Stays null if the lookup fails.
        String versionName = null;
        String packageName = cxt.getPackageName();
        try {
            PackageInfo info = pm.getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }

    @JavascriptInterface
    public String getUrlSuffix(){
        return UrlParams.getSuffix(cxt);
    }

    @JavascriptInterface
    public void goToGooglePlay(String url) {
        // The argument becomes the id query value, e.g. "com.x.y" gives ...details?id=com.x.y.
        Uri uri = Uri.parse("http://market.android.com/details?id=" + url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        if(checkAPPInstalled(PLAY_PACKAGE_NAME)) {
            // Pins the intent to the store app when it is installed; otherwise any handler of the
            // link may open it.
            it.setPackage(PLAY_PACKAGE_NAME);
        }
        // Needed because cxt is the application context, not an activity.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(it);
    }


    @JavascriptInterface
    public void goToFunction(String pkg, String where) {
        // Only this app's own package passes, and it must also be installed; any other pkg returns
        // without launching, and where names the component class.
        if (!checkAPPInstalled(pkg) || !cxt.getPackageName().equals(pkg)) {
            return;
        }
        Intent myIntent = new Intent();
        myIntent.setComponent(new ComponentName(pkg, where));
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(myIntent);
    }


    @JavascriptInterface
    public void gotoToolBox(String pkg, String where) {
        if (!checkAPPInstalled(pkg)) {
            return;
        }
    }

    /**
     * 启动本应用的指定组件，并通过 KEY_EVENT 附带数据
     */
    @JavascriptInterface
    public void goToFunction(String pkg, String where, String urls) {
        if (!checkAPPInstalled(pkg) || !cxt.getPackageName().equals(pkg)) {
            return;
        }
        Intent myIntent = new Intent();
        myIntent.setComponent(new ComponentName(pkg, where));
        // urls travels as a string under the EXTRA_KEY_EVENT key.
        myIntent.putExtra(Intent.EXTRA_KEY_EVENT, urls);
        myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        cxt.startActivity(myIntent);
    }

    @JavascriptInterface
    public boolean checkAppsStoped(String pkgname){

        String packagename = pkgname;
        PackageManager pm = cxt.getPackageManager();
        boolean isEnable = true;
        try {
            ApplicationInfo applicationInfo = pm.getApplicationInfo(packagename, 0);
            // Stays true when the package is not found; otherwise it is the enabled flag, so true
            // means enabled or unknown.
            isEnable = applicationInfo.enabled; // true为启用状态
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return isEnable;

    }

    @JavascriptInterface
    public boolean checkShareAppsInstalled() {
        // True once any listed package is both installed and enabled; evaluation stops at the
        // first match.
        return (checkAPPInstalled("com.instagram.android") && checkAppsStoped("com.instagram.android")) ||
                (checkAPPInstalled("com.facebook.katana") && checkAppsStoped("com.facebook.katana")) ||
                (checkAPPInstalled("com.google.android.apps.plus") && checkAppsStoped("com.google.android.apps.plus")) ||
                (checkAPPInstalled("com.twitter.android") && checkAppsStoped("com.twitter.android")) ||
                (checkAPPInstalled("com.tencent.mm") && checkAppsStoped("com.tencent.mm"));
    }

    @JavascriptInterface
    public void socialShare(final String url, final boolean needCap) {
        // Returns without sharing unless one of those apps is usable.
        if (!checkShareAppsInstalled()) {
            return;
        }
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finds the web view in mActivity's layout and hands it, the url and the needCap
                // flag to the share helper.
                View view = mActivity.findViewById(R.id.webview);
                mImageShareHelper.share(mActivity, url, needCap, view);
            }
        });
    }

    @JavascriptInterface
    public void showUnlockRealTimeDialog(){
        // Same lock id that getRealTimeMonitorState reads.
        CardData lockInfo = LockInfoRegistry.getInstance().getLockInfo("lock_realtimemonitor");
        if (lockInfo == null) {
            Logger.log("lock info is null");
            return;
        }
        if (!lockInfo.isActivated()) {
            Logger.log("lock info activated = false");
            return;
        }
        // Only an activated and locked entry starts an unlock request; every other case just logs.
        if(lockInfo.isLocked()) {
            UnlockManager.UnlockRequest request = new UnlockManager.UnlockRequest<>();
            request.setContext(mActivity)
                    .setMode(4).setLockId("lock_realtimemonitor")
                    .setRoute(TraceRoute.create("messagebox", "lock_realtimemonitor"))
                    .setFrom("messagebox");
            UnlockManager.getInstance().execute(request);
        } else {
            Logger.log("realtimemonitor is unloked!");
        }
    }

    @JavascriptInterface
    public int getRealTimeMonitorState(){
        CardData lockInfo = LockInfoRegistry.getInstance().getLockInfo("lock_realtimemonitor");
        // State codes: 0 no lock info, 1 not activated, 2 activated and locked, 3 activated and
        // unlocked.
        int state = 0;
        if(lockInfo == null) {
            state = 0;
        } else {
            if (!lockInfo.isActivated()) {
                state = 1;
            } else {
                state = (lockInfo.isLocked() ? 2 : 3);
            }
        }
        Logger.log("getRealTimeMonitorState state = " + state);
        return state;
    }

}
