/*
 * Sends one statistics event named "newfileguide" that carries the given event type and action.
 * Any failure while building or reporting it is printed and swallowed.
 */
package controlfile;

import org.json.JSONObject;

import com.jalnolin.clean.statistics.StatisticsManager;

public class NewFileGuideReporter {

    public static void reportAction(String type, String action) {
        try {
            JSONObject o = new JSONObject();
            o.put("event", type);
            o.put("action", action);
            StatisticsManager.getInstance().report("newfileguide", o);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
