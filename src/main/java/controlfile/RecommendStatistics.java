/*
 * Reports show and click events for a recommendation to StatisticsManager, with the source
 * package, the recommended target and the case type as event parameters.
 */
package controlfile;

import org.json.JSONObject;

import com.jalnolin.clean.statistics.StatisticsManager;

public class RecommendStatistics {
    public static void recordShow(RecommendItem recommendItem) {
        report("apk_property_recommend_show", recommendItem);
    }

    public static void recordClick(RecommendItem recommendItem) {
        report("apk_property_recommend_click", recommendItem);
    }

    private static void report(String eventName, RecommendItem recommendItem) {
        if (recommendItem != null) {
            // The target is the package name for "app" items and the url for "page" items, and it
            // stays empty for any other type.
            String recommendedTarget = "";
            if ("app".equals(recommendItem.type)) {
                recommendedTarget = recommendItem.packageName;
            } else if ("page".equals(recommendItem.type)) {
                recommendedTarget = recommendItem.url;
            }
            // A failure while building or sending the event is printed and swallowed, so recording
            // never throws to the caller.
            try {
                JSONObject params = new JSONObject();
                params.put("package", recommendItem.sourcePackage);
                params.put("re_package", recommendedTarget);
                params.put("type", recommendItem.caseType);
                StatisticsManager.getInstance().onEvent(eventName, params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
