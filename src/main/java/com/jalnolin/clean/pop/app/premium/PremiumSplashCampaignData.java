/*
 * Copies the splash campaign fields from a JSON string into public fields, keeping the initial
 * values when the text is not valid JSON.
 */
package com.jalnolin.clean.pop.app.premium;

import controlfile.JsonConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumSplashCampaignData extends JsonConfig {
    public String beginTime;
    public String endTime;
    public int showCount = 0;
    public int intervalHours = 24;
    public int version = 0;

    /**
     * Malformed JSON is swallowed, so every field keeps its initializer and beginTime and endTime
     * stay null.
     */
    PremiumSplashCampaignData(String jsonStr){
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            beginTime = jsonObject.optString("begin_time");
            endTime = jsonObject.optString("end_time");
            showCount = jsonObject.optInt("show_count", 0);
            intervalHours = jsonObject.optInt("interval", 24);
            version = jsonObject.optInt("v", 0);
        } catch (JSONException ignore) {
            // ignore
        }
    }
}
