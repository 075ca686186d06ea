/*
 * Decides whether to show a remotely configured app icon and handles clicks on it. create builds a
 * launcher and hands it to a ThirdAppLoader, which parses the config response into the launcher's
 * ConfigParser. isReadyToShow then checks config validity, install state, device rules, store
 * presence and whether the icon is already in the image disk cache. A click launches the installed
 * app or opens a download link or store page, and each action reports a statistics event tagged
 * with the configured package name.
 */
package controlfile;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.jalnolin.clean.pop.DeviceInfo;
import com.jalnolin.clean.pop.utils.AppInstallChecker;
import com.jalnolin.clean.statistics.StatisticsManager;

import java.io.File;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdAppLauncher {
    /**
     * Filled by ThirdAppLoader.parseResponse; the getters read data directly, so callers should
     * check isReadyToShow first.
     */
    private ConfigParser<ThirdAppInfo> configHolder = new ConfigParser<>(new ThirdAppInfo());
    /**
     * -1 means not yet checked, 1 store app installed, 0 not installed; static, so checked once
     * per process.
     */
    private static int playStoreState = -1;

    public String getIconUrl() {
        return configHolder.data.iconUrl;
    }

    /**
     * The launcher is returned right after load is called; isReadyToShow reports false while
     * configHolder is not valid.
     */
    public static ThirdAppLauncher create() {
        ThirdAppLauncher launcher = new ThirdAppLauncher();
        new ThirdAppLoader(launcher).load();
        return launcher;
    }

    public boolean isReadyToShow() {
        if (!configHolder.valid || configHolder.data == null) {
            return false;
        }
        // Function-module entries stay visible when their package is installed; others are hidden
        // once installed.
        if (!configHolder.data.functionModule) {
            if (AppInstallChecker.isInstalled(configHolder.data.packageName)) {
                return false;
            }
        }
        if (isDeviceSupported() == false) {
            return false;
        }
        // Entries flagged gpOnly are hidden when the store app package is absent.
        if (configHolder.data.gpOnly) {
            if (playStoreState == -1) {
                playStoreState = AppInstallChecker.isInstalled("com.android.vending") ? 1 : 0;
            }
            if (playStoreState == 0) {
                return false;
            }
        }
        // Returns true only when the icon file is already cached; otherwise it starts a load and
        // returns false, so a later call can succeed. A null disk cache also yields false.
        com.nostra13.universalimageloader.cache.disc.DiskCache imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache();
        if (imageLoader != null) {
            File imgFile = imageLoader.get(configHolder.data.iconUrl);
            if (imgFile != null && imgFile.exists()) {
                return true;
            }else {
                ImageLoadHelper.loadImage(configHolder.data.iconUrl);
            }
        }
        return false;
    }

    /**
     * Rules apply to one configured package only, which needs SDK 21 or higher and a device name
     * outside the list; every other package passes.
     */
    private boolean isDeviceSupported() {
        if ("com.duapps.recorder".equals(configHolder.data.packageName)) {
            // Android 5.0 以上才允许推荐
            if (DeviceInfo.getSdkVersion() < 21) {
                return false;
            }
            // 特定机型不显示此应用图标
            String[] list = {
                    "HWY560-L",
                    "HWY560-U",
                    "hwSCLU-Q",
                    "hwSCC-Q",
                    "hwSCL-Q",
                    "AQ5001"
            };
            for (String device : list) {
                if (Build.DEVICE.equals(device)) {
                    return false;
                }
            }
        }
        return true;
    }

    public String getAppName() {
        return configHolder.data.appName;
    }

    /**
     * The click event is logged after either branch.
     */
    public void onClick(Context context) {
        if (!AppInstallChecker.isInstalled(configHolder.data.packageName)) {
            downloadOrOpenStore(context);
        } else {
            launchApp(context);
        }
        logEvent("thirdapp_icon_click");
    }

    /**
     * With no launch intent it returns without starting anything or logging the start event.
     */
    private void launchApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(configHolder.data.packageName);
        if (intent == null) {
            return;
        }
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        logEvent("thirdapp_icon_start");
    }

    /**
     * A non-empty downloadUrl wins; otherwise the store page opens with the URL-encoded referrer.
     * Exceptions are printed and the dialog event is logged regardless.
     */
    private void downloadOrOpenStore(Context context) {
        try {
            String downloadUrl = configHolder.data.downloadUrl;
            if (downloadUrl != null && downloadUrl.length() > 0) {
                AppInstallChecker.openDownloadUrl(context, downloadUrl);
                logEvent("thirdapp_icon_download");
            } else {
                AppInstallChecker.openMarket(context, configHolder.data.packageName, "pname", URLEncoder.encode(configHolder.data.referrer), null, true, true);
                logEvent("thirdapp_icon_gomarekt");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        logEvent("thirdapp_icon_dialog");
    }

    public void reportShown() {
        logEvent("thirdapp_icon_show");
    }

    void logEvent(String event) {
        StatisticsManager.getInstance().reportEvent(event, configHolder.data.packageName);
    }


    /**
     * With an owner, parses into the owner's parser; through the public no-arg constructor it
     * parses into a throwaway parser and only preloads the icon. Every path returns null.
     */
    public static class ThirdAppLoader extends BaseConfigControl {
        ThirdAppLauncher owner;

        public ThirdAppLoader() {
            super(ConfigConstants.THIRD_APP_ICON, false);
        }

        ThirdAppLoader(ThirdAppLauncher launcher) {
            super(ConfigConstants.THIRD_APP_ICON, false);
            owner = launcher;
        }

        @Override
        protected JsonConfig parseResponse(String response, int type, boolean requestSucceed) {
            ConfigParser<ThirdAppInfo> configHolder = owner == null ? new ConfigParser<>(new ThirdAppInfo())
                    : owner.configHolder;
            try {
                configHolder.parse(response);
            } catch (Exception e) {
                onError(e);
                // A parse failure marks the config invalid, so isReadyToShow returns false.
                configHolder.valid = false;
            }
            if (!configHolder.valid || configHolder.data == null) {
                return null;
            }
            if (owner == null) {
                try {
                    String imgUrl = configHolder.data.iconUrl;
                    ImageLoadHelper.loadImage(configHolder.data.iconUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            return null;
        }
    }

    /**
     * Each key is read with getString or getInt, which throw when the key is missing, so one
     * absent key fails the whole parse. gpOnly and isFunctionModule are true only for the value 1.
     */
    static class ThirdAppInfo extends JsonConfig {
        String iconUrl;
        String downloadUrl;
        String appName;
        String packageName;
        String referrer;
        boolean gpOnly;
        String installMessage;
        boolean functionModule;

        @Override
        public void parseJson(JSONObject json) throws JSONException {
            super.parseJson(json);
            iconUrl = json.getString("icon").trim();
            appName = json.getString("appName").trim();
            packageName = json.getString("pkgName").trim();
            downloadUrl = json.getString("downloadUrl").trim();
            gpOnly = json.getInt("gpOnly") == 1;
            installMessage = json.getString("installMessage");
            referrer = json.getString("referrer").trim();
            functionModule = json.getInt("isFunctionModule") == 1;
        }
    }

}
