/*
 * Static helpers turn UI actions into StatisticsManager events. Most go through log as a fixed key
 * with a string value, while track with three arguments logs a JSON object under "download".
 */
package com.jalnolin.clean.statistics;

import android.app.Activity;
import android.content.Context;

import com.jalnolin.clean.util.PathUtils;

import org.json.JSONException;
import org.json.JSONObject;

/** Click and page statistics; the events go to StatisticsManager (log only). */
public class ClickTracker {

    private static void log(String key, String value) {
        StatisticsManager.getInstance().logEvent(key, value);
    }

    public static void track(Context context) {
        // A null context is logged with an empty value instead of throwing.
        log("click", context == null ? "" : context.getClass().getSimpleName());
    }

    /** A finished download: where from, its mime type and its source. */
    public static void track(String kind, String mime, Object source) {
        JSONObject o = new JSONObject();
        try {
            o.put("kind", kind);
            o.put("mime", mime);
            // String.valueOf turns a null source into the text "null".
            o.put("source", String.valueOf(source));
        } catch (JSONException ignored) {
        }
        StatisticsManager.getInstance().logEvent("download", o);
    }

    public static void trackDownload(String kind, String mime, int source) {
        // The int is boxed and ends up as its decimal text, so a source of 3 is logged as "3".
        track(kind, mime, source);
    }

    public static void trackClick(Context context) {
        track(context);
    }

    public static void trackEvent(String key, String value) {
        log(key, value);
    }

    public static void trackPage(String page) {
        log("page", page);
    }

    public static void trackGroupClick(Context context) {
        log("log_group", "click");
    }

    public static void trackTypeClick(Context context, int type) {
        log("type_click", String.valueOf(type));
    }

    public static void trackSearchClick(Activity activity) {
        log("search", "click");
    }

    public static void trackAnalyzeClick(Activity activity) {
        log("analyze", "click");
    }

    public static void initTracking(Activity activity) {
        log("page_init", activity == null ? "" : activity.getClass().getSimpleName());
    }

    public static void trackStayDuration(Object target, long seconds) {
        // For example, a target "home" with 12 seconds is logged as "home:12".
        log("stay", String.valueOf(target) + ":" + seconds);
    }

    public static void trackLogScroll(Object target) {
        log("log_scroll", String.valueOf(target));
    }

    public static void reportStorageClick(Activity activity, String path) {
        log("storage_click", getStatPath(path));
    }

    /** The part of a path that statistics may name: its kind for special places, else the folder name. */
    public static String getStatPath(String path) {
        if (path == null) return "";
        // For a local path, only the name that PathUtils gives is logged, not the full path.
        if (PathUtils.isLocalPath(path)) return PathUtils.getFileName(path);
        int i = path.indexOf("://");
        return i > 0 ? path.substring(0, i) : path;
    }
}
