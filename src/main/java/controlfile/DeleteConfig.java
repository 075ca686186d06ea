/*
 * Reads the delete settings from JSON after the base class has parsed it. A null object leaves the
 * fields as they were, and missing keys fall back to "0", 2 and true.
 */
package controlfile;

import org.json.JSONObject;

public class DeleteConfig extends JsonConfig {
    public String version;
    public int deleteTimes;
    public boolean deleteEnabled;

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject != null) {

            version = jsonObject.optString("version", "0");
            deleteTimes = jsonObject.optInt("delete_times", 2);
            deleteEnabled =  jsonObject.optBoolean("delete_enable", true);
        }
    }
}
