/*
 * Setting for one user group: mode, show count and style, plus attached items that read their own
 * fields from the same JSON object.
 */
package controlfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SceneUserConfig extends BaseSceneConfig {

    public int showTimes;
    public String style;
    public List<UserConfigItem> items;

    public SceneUserConfig() {
        items = new ArrayList<>();
    }

    /**
     * mode, showTimes and style are all required. Items must be attached with addItem before this
     * runs, and each one parses the whole object, not a nested part.
     */
    @Override
    protected void parse(JSONObject jsonObject) {
        try {
            mode = jsonObject.getInt("mode");
            showTimes = jsonObject.getInt("showTimes");
            style = jsonObject.getString("style");

            for (UserConfigItem item : items) {
                item.parse(jsonObject);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Null items are ignored; returning this allows chained calls.
     */
    public SceneUserConfig addItem(UserConfigItem item) {
        if (item != null) {
            items.add(item);
        }
        return this;
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
