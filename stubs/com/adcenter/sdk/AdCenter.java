// Stand-in for the ad network SDK facade (com.adcenter.sdk.AdCenter), not served by any registry.
// No ad network here: init finishes at once through its listener (status 0, no remote config),
// every load reports no fill, nothing is shown; the screens the app opens are reported to the init
// listener as the SDK does.
package com.adcenter.sdk;

import android.app.Activity;
import android.view.ViewGroup;

public class AdCenter {
    /** Value the SDK gives for a remote-config key it does not have. */
    public static final String NO_VALUE = "-1";
    private static final String NO_FILL = "no fill";

    private static AdsListener adsListener;
    private static boolean enabled = true;

    private static RequestListener screenListener;
    private static android.app.Application trackedApp;

    public static void init(Activity activity, String key, int timeoutSeconds, RequestListener listener) {
        trackScreens(activity, listener);
        if (listener != null) {
            listener.onFinish(0, "no ad network");
        }
    }

    /** The SDK reports each screen (activity) the app creates and starts to the init listener. */
    private static void trackScreens(Activity activity, RequestListener listener) {
        screenListener = listener;
        android.app.Application app = activity.getApplication();
        if (app == null || app == trackedApp) {
            return;
        }
        trackedApp = app;
        app.registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, android.os.Bundle b) {
                if (screenListener != null) screenListener.onScreenCreated(a);
            }
            @Override public void onActivityStarted(Activity a) {
                if (screenListener != null) screenListener.onScreenStart(a);
            }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    public static void setAdListener(AdsListener listener) {
        adsListener = listener;
    }

    public static void setEnableAds(boolean enable) {
        enabled = enable;
    }

    public static Object getObjectFl(Activity activity, String key, int type) {
        return NO_VALUE;
    }

    public static void loadAds(Activity activity, String param) {
        noFill(param);
    }

    public static void loadAndShow(Activity activity, String param) {
        noFill(param);
    }

    public static void showAds(Activity activity, String param) {
        noFill(param);
    }

    public static void showBanner(String placement, Activity activity, ViewGroup container, NTBNListener listener) {
        if (listener != null) {
            listener.onFinish(false, NO_FILL);
        }
    }

    public static void showBanner(String placement, Activity activity, String containerName, NTBNListener listener) {
        showBanner(placement, activity, (ViewGroup) null, listener);
    }

    public static void showNative(String placement, Activity activity, ViewGroup container, NTBNListener listener) {
        showBanner(placement, activity, container, listener);
    }

    private static void noFill(String param) {
        AdsListener l = adsListener;
        if (l != null) {
            l.onError(param, enabled ? NO_FILL : "ads disabled");
        }
    }
}
