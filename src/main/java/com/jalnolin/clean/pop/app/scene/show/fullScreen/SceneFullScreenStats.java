/*
 * Static helpers that send full-screen scene events to StatisticsManager, each carrying the
 * scene's style and feature as JSON fields.
 */
package com.jalnolin.clean.pop.app.scene.show.fullScreen;

import android.text.TextUtils;

import com.jalnolin.clean.statistics.StatisticsManager;

import org.json.JSONObject;

public class SceneFullScreenStats {

    // 场景页展示
    public static void reportShow(String style, String feature) {
        sendEvent("scene_fs_show", style, feature);
    }

    // 点击场景页打开按钮
    public static void reportOpenClick(String style, String feature) {
        sendEvent("scene_fs_click_open", style, feature);
    }

    // 点击场景页关闭按钮
    public static void reportCloseClick(String style, String feature) {
        sendEvent("scene_fs_click_close", style, feature);
    }

    // 点击场景页back按钮
    public static void reportBack(String style, String feature) {
        sendEvent("scene_fs_back", style, feature);
    }

    private static void sendEvent(String event, String style, String feature) {
        // Events that lack either a style or a feature are dropped silently rather than sent with
        // blank fields.
        if (TextUtils.isEmpty(style) || TextUtils.isEmpty(feature)) {
            return;
        }

        // JSON and reporting exceptions are printed and swallowed, so no report call throws to its
        // caller.
        try {
            JSONObject object = new JSONObject();
            object.put("style", style);
            object.put("feature", feature);

            StatisticsManager.getInstance().reportEvent(event, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
