package controlfile;

import org.json.JSONObject;

/**
 * Common app switches. Remote config module (COMMON); the CMS is offline here, so only
 * the built-in default (empty)
 * applies and nothing reads its values.
 */
public class CommonConfig extends BaseConfigControl {
    private static CommonConfig instance;

    public static synchronized CommonConfig getInstance() {
        if (instance == null) {
            instance = new CommonConfig();
        }
        return instance;
    }

    private CommonConfig() {
        super(ConfigKeys.COMMON, true);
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
