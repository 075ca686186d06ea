/*
 * Parses the recall popup config by copying its switch, interval and limits into AdUnlockStore;
 * parseConfig always returns null, so the store is its only output.
 */
package com.jalnolin.clean.pop.app.premium;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.messagebox.ModuleManager;

import controlfile.BaseConfigControl;
import controlfile.ConfigKeys;
import controlfile.JsonConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class RecallConfig extends BaseConfigControl {
    public RecallConfig() {
        super(ConfigKeys.RECALL, false);
    }

    @Override
    protected JsonConfig parseConfig(String json, int state, boolean isSub) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            boolean enable = jsonObject.optBoolean("enable");
            AdUnlockStore.getInstance().setRecallEnabled(enable);
            // When the feature is disabled only the switch is stored, so the interval and limits
            // keep their earlier values.
            if (!enable) {
                return null;
            }
            JSONObject datasObj = jsonObject.optJSONObject("datas");
            if (datasObj == null) {
                return null;
            }
            AdUnlockStore adUnlockStore = AdUnlockStore.getInstance();
            // optInt yields 0 for a missing key, so an absent d_limit or total_limit makes
            // RecallDialogManager's count checks block every popup.
            adUnlockStore.setRecallIntervalHours(datasObj.optInt("interval")); // 弹窗间隔
            adUnlockStore.setRecallDailyLimit(datasObj.optInt("d_limit")); // 一天弹窗上限
            adUnlockStore.setRecallTotalLimit(datasObj.optInt("total_limit"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fetched from the module registry; maybeShow checks the result for null before using it.
     */
    public static RecallConfig getInstance() {
        return (RecallConfig) ModuleManager.getInstance().getModule(ConfigKeys.RECALL);
    }

    @Override
    protected String getDefaultConfig() {
        // The default is disabled, with one popup a day, three in total and no interval.
        String cfg = "{\n" +
                " \"enable\": false,\n" +
                " \"name\": \"recall\",\n" +
                " \"datas\": {\n" +
                "  \"d_limit\": 1,\n" +
                "  \"interval\": 0,\n" +
                "  \"total_limit\":3\n" +
                " }\n" +
                "}";
        return cfg;
    }
}
