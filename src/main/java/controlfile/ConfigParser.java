package controlfile;

import org.json.JSONObject;

/**
 * Reads a module's JSON {"name": ..., "enable": ..., "datas": {...}} into the given config:
 * name and enable go into name and enabled, "datas" into the config. After a good parse the
 * config is in data (also loadedConfig, result, config) and valid (also success, parsed) is true.
 */
public class ConfigParser<T extends ConfigItem> {

    private final T initial;

    public T data;
    public T loadedConfig;
    /** The same config as a JsonConfig (null for other kinds of config). */
    public JsonConfig result;
    public T config;

    public boolean valid;
    public boolean success;
    public boolean parsed;

    public String name;
    public boolean enabled;

    /** A scene condition met while the parsed config is switched on. */
    public final SceneCondition condition = new SceneCondition() {
        @Override
        public boolean check() {
            return valid && enabled;
        }
    };

    public ConfigParser(T config) {
        this.initial = config;
    }

    private void set(T value, boolean ok) {
        data = loadedConfig = config = value;
        result = value instanceof JsonConfig ? (JsonConfig) value : null;
        valid = success = parsed = ok;
    }

    public void parse(String json) throws Exception {
        set(null, false);
        JSONObject o = new JSONObject(json);
        name = o.optString("name", null);
        enabled = o.optBoolean("enable", false);
        JSONObject datas = o.optJSONObject("datas");
        initial.parseJson(datas != null ? datas : new JSONObject());
        set(initial, true);
    }

    /** Takes the config as it is (its built-in values) when parsing gave nothing. */
    public void useDefault() {
        set(initial, true);
    }

    public void reset() {
        set(null, false);
    }

    public void release() {
        if (initial != null) initial.release();
        reset();
    }

    @Override
    public String toString() {
        return "ConfigParser{name=" + name + ", enabled=" + enabled + ", valid=" + valid + "}";
    }
}
