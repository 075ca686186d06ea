/*
 * Base for a named set of scene settings: subclasses fill the map in initConfigs, and parse hands
 * each top-level JSON object to the setting stored under the same key, ignoring keys it does not
 * know.
 */
package controlfile;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 解析json配置
 */
public abstract class SceneConfigs {

    protected Map<String, SceneConfig> configs = new HashMap<>();

    public SceneConfigs() {
        // Runs from the base constructor, after the map field is initialized but before any
        // subclass field initializers.
        initConfigs();
    }

    protected abstract void initConfigs();

    public void parse(JSONObject jsonObject) {
        try {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value must be a JSON object, even under unknown keys; otherwise
                // getJSONObject throws and the remaining keys are left unparsed.
                JSONObject child = jsonObject.getJSONObject(key);
                SceneConfig config = configs.get(key);
                if (config != null) {
                    config.parse(child);
                }
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public Collection<SceneConfig> getConfigs() {
        return configs.values();
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

}
