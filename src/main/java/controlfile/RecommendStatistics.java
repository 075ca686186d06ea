package controlfile;

import org.json.JSONObject;

import com.jalnolin.clean.statistics.StatisticsManager;

/**
 * Sends show and click events for a recommendation. A null item sends nothing.
 */
public class RecommendStatistics {
    public static void recordShow(RecommendItem recommendItem) {
        report("apk_property_recommend_show", recommendItem);
    }

    public static void recordClick(RecommendItem recommendItem) {
        report("apk_property_recommend_click", recommendItem);
    }

    private static void report(String str, RecommendItem recommendItem) {
        if (recommendItem != null) {
            String str2 = "";
            // re_package is the package for "app", the url for "page", and empty for other types.
            if ("app".equals(recommendItem.type)) {
                str2 = recommendItem.packageName;
            } else if ("page".equals(recommendItem.type)) {
                str2 = recommendItem.url;
            }
            // Failures are only printed, so reporting never throws to the caller.
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("package", recommendItem.sourcePackage);
                jSONObject.put("re_package", str2);
                jSONObject.put("type", recommendItem.caseType);
                StatisticsManager.getInstance().onEvent(str, jSONObject);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
