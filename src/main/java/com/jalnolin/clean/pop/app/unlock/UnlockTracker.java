/*
 * Builds analytics events for the unlock feature and sends them through StatisticsManager. Each
 * method checks its required inputs, fills a JSONObject and sends it with either trackEvent or
 * reportEvent. Exceptions thrown while building or sending are caught and printed, so these
 * methods do not pass them on. The error methods share one event name that ends with the error
 * code; they differ only in when they report.
 */
package com.jalnolin.clean.pop.app.unlock;

import android.text.TextUtils;

import com.jalnolin.clean.pop.app.premium.PremiumSkuCms;
import com.jalnolin.clean.pop.app.premium.PremiumSkuData;
import com.jalnolin.clean.statistics.StatisticsManager;

import controlfile.ConfigItem;
import controlfile.EventLogger;
import controlfile.SceneController;
import controlfile.SummerThemeUnlockAction;

import org.json.JSONObject;

public class UnlockTracker {

    /**
     * Requires a non-empty module id and tag and sends the event unlocks. A null adType is left
     * out of the params, because JSONObject.put with a null value removes the key.
     */
    public static void reportUnlock(String moduleId, String tag, String adType) {
        if (TextUtils.isEmpty(moduleId)) {
            return;
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("feature", moduleId);
            params.put("from", tag);
            params.put("adType", adType);
            StatisticsManager.getInstance().trackEvent("unlocks", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same fields as reportUnlock plus an action, under unlockd. UnlockDialogView calls
     * it with the action show when a dialog appears.
     */
    public static void reportUnlockDetail(String moduleId, String tag, String action, String adType) {
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(moduleId)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("from", tag);
            params.put("feature", moduleId);
            params.put("action", action);
            params.put("adType", adType);
            StatisticsManager.getInstance().trackEvent("unlockd", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The button text goes under the feature key and the page under btnType. sku is added only
     * when the premium config is PremiumSkuData with a selected SKU, so a missing SKU leaves the
     * field out. This method uses reportEvent, while reportUnlockDetail sends the same event name
     * with trackEvent.
     */
    public static void reportButtonAction(String btnText, String from, String action, String page) {
        if (TextUtils.isEmpty(from) || TextUtils.isEmpty(btnText)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("from", from);
            params.put("feature", btnText);
            params.put("action", action);
            params.put("btnType", page);
            ConfigItem config = PremiumSkuCms.getInstance().getConfig();
            if (config instanceof PremiumSkuData) {
                PremiumSkuData plusPremium = (PremiumSkuData) config;
                if (plusPremium.selectedPlusSku != null) {
                    params.put("sku", plusPremium.selectedPlusSku.skuId);
                }
            }
            StatisticsManager.getInstance().reportEvent("unlockd", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportPositionAction(String feature, String action, String position) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(feature) || TextUtils.isEmpty(position)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("feature", feature);
            // A click from leftNavi logs unlock_pos through EventLogger and sends only the feature
            // under unlockswitch. It returns before position and action are added.
            if ("leftNavi".equals(position) && "click".equals(action)) {
                EventLogger.getInstance().log("unlock_pos", "navi", true);
                StatisticsManager.getInstance().trackEvent("unlockswitch", params);
                return;
            }
            params.put("positon", position);
            params.put("action", action);
            StatisticsManager.getInstance().trackEvent("unlockc", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three strings must be non-empty, so a notification with an empty from value is not
     * reported.
     */
    public static void reportNotificationAction(String moduleId, String action, String from) {
        if (TextUtils.isEmpty(action) || TextUtils.isEmpty(moduleId) || TextUtils.isEmpty(from)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("from", from);
            params.put("feature", moduleId);
            params.put("action", action);
            StatisticsManager.getInstance().trackEvent("unlocknf", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports only for SummerThemeUnlockAction controllers. Error code 5 becomes the event
     * unlock_theme_new_user_error_5, with error 5 in its params.
     */
    public static void reportThemeError(SceneController controller, int errorCode) {
        if (controller == null) {
            return;
        }
        if (!(controller instanceof SummerThemeUnlockAction)) {
            return;
        }
        try {
            JSONObject params = new JSONObject();
            params.put("error", errorCode);
            StatisticsManager.getInstance().reportEvent("unlock_theme_new_user_error_" + errorCode, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void reportErrorCode(int moduleId, int errorCode) {
        // Only module id 1 is reported; every other id falls into the empty default.
        switch (moduleId) {
            case 1:
                try {
                    JSONObject params = new JSONObject();
                    params.put("error", errorCode);
                    StatisticsManager.getInstance().reportEvent("unlock_theme_new_user_error_" + errorCode, params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    public static void reportNewUserError(int moduleId, int realTimeId, int errorCode) {
        // Sends only when the module id is 1 and the realtime id is 108.
        if (moduleId == 1 && realTimeId == 108) {
            try {
                JSONObject params = new JSONObject();
                params.put("error", errorCode);
                StatisticsManager.getInstance().reportEvent("unlock_theme_new_user_error_" + errorCode, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reports with no condition. UnlockDialogView sends code 2 this way when the lock id is empty.
     */
    public static void reportError(int errorCode) {
        try {
            JSONObject params = new JSONObject();
            params.put("error", errorCode);
            StatisticsManager.getInstance().reportEvent("unlock_theme_new_user_error_" + errorCode, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
