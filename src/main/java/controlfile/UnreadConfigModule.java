package controlfile;

import org.json.JSONObject;

/**
 * A remote config module nothing reads: the CMS is offline here, so only the built-in default
 * (empty) applies; its JSON is only checked to be well formed and no config results.
 */
public abstract class UnreadConfigModule extends BaseConfigControl {

    public UnreadConfigModule(String key, boolean preload) {
        super(key, preload);
    }

    @Override
    protected JsonConfig parseConfig(String json, int source, boolean update) {
        try {
            new JSONObject(json);
        } catch (Exception e) {
            onParseError(e);
        }
        return null;
    }

    @Override
    protected String getDefaultConfig() {
        return "{}";
    }
}
