/*
 * Decides on each splash request whether to show an ad from the AD_CONFIG module, leaving the
 * actual display to a subclass through skipSplash and showAd. requestAd is the entry point: it
 * counts the request, then runs premium, protect-time, interval and empty-list checks before
 * picking the next eligible item in rotation. The request count, the count at the last show and
 * the last rotation index persist in a private SharedPreferences file. Several skip reasons and
 * every show are logged to StatisticsManager. openAdLink handles clicks, and refreshAdConfig asks
 * the module to reset.
 */
package com.jalnolin.clean.pop.app.openscreenad;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.messagebox.ModuleManager;
import com.jalnolin.clean.pop.utils.ProtectTimeUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.NetworkUtils;

import controlfile.BaseConfigControl;
import controlfile.ConfigConstants;
import controlfile.JsonConfig;
import controlfile.PurchaseManager;
import controlfile.ImageDiskCache;
import controlfile.ImageLoadHelper;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SplashAdController {

    /**
     * Created lazily by getPrefs. The counter methods call getPrefs first and then read this field
     * directly.
     */
    private SharedPreferences prefs;

    private SharedPreferences getPrefs() {
        if (this.prefs == null) {
            this.prefs = FileExplorerApplication.getInstance().getSharedPreferences("pref_open_SCREEN", Context.MODE_PRIVATE);
        }
        return this.prefs;
    }

    /**
     * Returns true when the yyyyMMdd date, taken as midnight of that day in the default time zone,
     * is before now. Empty or unparseable text returns false. For a start date this means "has
     * started", and for an end date "has ended".
     */
    private boolean isDateExpired(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return false;
        }
        Date date = new Date();
        SimpleDateFormat formatddd = new SimpleDateFormat("yyyyMMdd");
        try {
            Date start = formatddd.parse(dateStr);
            long temp = start.getTime();
            long now = date.getTime();
            return ((temp - now) < 0);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return false;
    }

    private boolean isAdReady(AdConfig.AdItem data) {
        if (data.isAdModeOne()) {
            return false;
        }

        return isImageCached(data.sourceUrl);
    }

    /**
     * A cache miss starts a download but still returns false, so the ad can only become ready on a
     * later request. A missing disk cache, or a cache of another type (the cast fails and is
     * caught), also gives false.
     */
    private boolean isImageCached(String source) {
        if (TextUtils.isEmpty(source)) {
            return false;
        }
        try {
            ImageDiskCache cache = (ImageDiskCache) com.nostra13.universalimageloader.core.ImageLoader.getInstance().getDiskCache();
            if (cache != null) {
                File file = cache.get(source);
                if (file == null || !file.exists()) {
                    ImageLoadHelper.loadImage(source);
                    return false;
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public abstract void skipSplash();

    public abstract void showAd(AdConfig.AdItem item);

    public void requestAd() {
        // The count is raised before the premium check, so premium requests also advance the
        // splash count used by the interval gate.
        incrementSplashCount();
        PurchaseManager purchaseManager = PurchaseManager.getInstance();
        if (purchaseManager.isPremium()) {
            skipSplash();
            return;
        }
        BaseConfigControl configControl = ModuleManager.getInstance().getModule(ConfigConstants.AD_CONFIG);
        if (configControl != null) {
            JsonConfig config = configControl.getConfig();
            handleAdConfig(config);
        } else {
            skipSplash();
        }
    }

    private void handleAdConfig(JsonConfig config) {
        boolean matched = config != null && config instanceof AdConfig;
        if (!matched) {
            skipSplash();
            return;
        }
        AdConfig adConfig = (AdConfig) config;
        if (ProtectTimeUtils.isInProtectTime(adConfig.protectHours)) {
            trackAdError("default", "default", "noadf1");
            skipSplash();
            return;
        }

        int splashCount = getSplashCount();
        int showCount = getShowCount();
        // showCount holds the splash count at the last show. Example: with interval 2 and an ad
        // shown at splash 3, splashes 4 and 5 are skipped and 6 can show. From fresh prefs, the
        // first ad can come at splash 3.
        if (splashCount <= showCount + adConfig.intervalCount) {
            skipSplash();
            return;
        }

        List<AdConfig.AdItem> ads = adConfig.ads;
        if (ads == null || ads.size() == 0) {
            trackAdError("default", "default", "noadf3");
            skipSplash();
            return;
        }

        // Rotation resumes after the index stored at the last successful pick.
        AdConfig.AdItem item = pickNextAd(ads, getLastIndex(), 0);
        if (item == null) {
            skipSplash();
            return;
        }

        // The current splash count is stored as the show count before showAd, so the interval
        // restarts from this request.
        saveShowCount(splashCount);
        showAd(item);
        trackAdEvent(true, item.channel, item.adId);
    }

    /**
     * The click is logged before launching. An exception from starting the view activity is caught
     * and printed.
     */
    public void openAdLink(Context context, String url, String adId, String channel) {
        trackAdEvent(false, channel, adId);
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(uri);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshAdConfig() {
        BaseConfigControl configControl = ModuleManager.getInstance().getModule(ConfigConstants.AD_CONFIG);
        if (configControl != null) {
            configControl.resetConfig();
        }
    }

    /**
     * Tries items round-robin starting after index, recursing with failed counting attempts, so
     * each item is tried at most once. Example with 3 ads and index 0: it tries 1, then 2, then 0,
     * then returns null. The modulo also keeps a stored index that is larger than the current list
     * within range.
     */
    private AdConfig.AdItem pickNextAd(List<AdConfig.AdItem> ads, int index, int failed) {
        if (ads == null || ads.size() == 0)
            return null;

        failed++;
        int count = ads.size();
        int next = (index + 1) % count;
        AdConfig.AdItem item = ads.get(next);
        boolean skip = shouldSkipAd(item);
        if (!skip) {
            saveLastIndex(next);
            return item;
        }

        if (failed < count) {
            return pickNextAd(ads, next, failed);
        }

        return null;
    }

    /**
     * Checks run in this order: the ad_open flag, the network, the date window, then image
     * readiness. A failing flag, network or readiness check logs its error code and skips the
     * item. An item whose start date is empty, unparseable or in the future, or whose end date has
     * passed, is skipped without a log; an empty end date means no end.
     */
    private boolean shouldSkipAd(AdConfig.AdItem item) {
        if (item == null) {
            return true;
        }

        if (!item.adOpen) {
            trackAdError(item.channel, item.adId, "noadf2");
            return true;
        }

        boolean isNetworkAvailable = NetworkUtils.isNetworkAvailable();
        if (!isNetworkAvailable) {
            trackAdError(item.channel, item.adId, "noadf4");
            return true;
        }

        boolean started = isDateExpired(item.startDate);
        boolean ended = isDateExpired(item.endDate);
        boolean checkDate = started && !ended;
        if (checkDate) {
            boolean ready = isAdReady(item);
            if (!ready) {
                trackAdError(item.channel, item.adId, "noadf3");
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    private void saveLastIndex(int lastIndex) {
        getPrefs();
        this.prefs.edit().putInt("key_open_ad_last_index", lastIndex).commit();
    }

    private int getLastIndex() {
        getPrefs();
        return this.prefs.getInt("key_open_ad_last_index", 0);
    }

    private int getShowCount() {
        getPrefs();
        return this.prefs.getInt("key_ad_show_number", 0);
    }

    private void saveShowCount(int count) {
        getPrefs();
        this.prefs.edit().putInt("key_ad_show_number", count).commit();
    }

    private int getSplashCount() {
        getPrefs();
        return this.prefs.getInt("key_splash_show_number", 0);
    }

    /**
     * Reads, then writes with commit, so the stored value grows by one per requestAd call.
     */
    private void incrementSplashCount() {
        getPrefs();
        int count = getSplashCount();
        count++;
        this.prefs.edit().putInt("key_splash_show_number", count).commit();
    }

    private static void trackAdEvent(boolean show, String channel, String adId) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel", channel);
            params.put("id", adId);
            if (show) {
                StatisticsManager.getInstance().logEvent("noadShow", params);
            } else {
                StatisticsManager.getInstance().logEvent("noadClick", params);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void trackAdError(String channel, String adId, String error) {
        JSONObject params = new JSONObject();
        try {
            params.put("channel", channel);
            params.put("ad", adId);
            params.put("error", error);
            StatisticsManager.getInstance().logEvent("noadshowF", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
