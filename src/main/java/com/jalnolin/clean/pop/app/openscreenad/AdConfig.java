/*
 * Parses the splash-ad configuration JSON into a protect window in hours, an interval count and a
 * list of ad items. AdConfigManager builds one per parse, and SplashAdController reads its public
 * fields to gate and rotate ads.
 */
package com.jalnolin.clean.pop.app.openscreenad;

import controlfile.JsonConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdConfig extends JsonConfig {

    public int protectHours = 24;
    public int intervalCount = 2; //间隔
    public List<AdItem> ads;

    @Override
    public void parse(JSONObject json) {
        JSONArray array = json.optJSONArray("ads");
        // Both numbers are set before the empty-array return, so they take effect even when no ads
        // are listed.
        protectHours = json.optInt("protect_time", 24);
        intervalCount = json.optInt("interval_count", 2);
        if (array == null || array.length() == 0) {return;}
        // ads stays null on a missing or empty array. Non-object entries are skipped, so list
        // positions may differ from array positions.
        ads = new ArrayList<>();
        int count = array.length();
        for (int i = 0; i < count; i++) {
            JSONObject adJson = array.optJSONObject(i);
            if (adJson == null) {continue;}
            AdItem item = new AdItem();
            item.parseJson(adJson);
            ads.add(item);
        }
    }

    public static class AdItem {

        public String actionUrl;
        public String sourceUrl;
        public String startDate;
        public String endDate;
        public boolean adOpen = true;
        public int adMode = 0;
        public String adId;
        public String channel;

        public void parseJson(JSONObject json) {
            actionUrl = json.optString("action_url");
            sourceUrl = json.optString("source_url");
            startDate = json.optString("start_date");
            endDate = json.optString("end_date");
            adOpen = json.optBoolean("ad_open", true);
            adMode = json.optInt("ad_mode");
            adId = json.optString("id", "");
            channel = json.optString("channel", "");
        }

        /**
         * Items in mode 1 are neither preloaded by AdConfigManager nor shown by
         * SplashAdController.
         */
        public boolean isAdModeOne() {
            return adMode == 1;
        }
    }
}
