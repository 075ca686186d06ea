package controlfile;

/**
 * A ConfigSwitch whose config is a JsonConfig. The parse hooks run in this order, each default
 * handing on to the next: parseConfig, parse, parseResponse, parseGuide. A parsed config goes
 * through applyConfig and onConfigLoaded.
 */
public abstract class BaseConfigControl extends ConfigSwitch {

    private ConfigItem guideItem;

    public BaseConfigControl(String key, boolean preload) {
        super(key, preload);
    }

    @Override
    protected JsonConfig parseConfig(String json, int source, boolean update) {
        return parse(json, source, update);
    }

    protected JsonConfig parse(String json, int source, boolean update) {
        return parseResponse(json, source, update);
    }

    protected JsonConfig parseResponse(String json, int source, boolean update) {
        ConfigItem item = parseGuide(json, source, update);
        guideItem = item;
        return item instanceof JsonConfig ? (JsonConfig) item : null;
    }

    protected ConfigItem parseGuide(String json, int source, boolean update) {
        return null;
    }

    protected JsonConfig applyConfig(JsonConfig config) {
        return config;
    }

    protected JsonConfig onConfigLoaded(JsonConfig config) {
        return config;
    }

    @Override
    ConfigItem doParse(String json, int source, boolean update) {
        guideItem = null;
        JsonConfig config = parseConfig(json, source, update);
        if (config != null) return onConfigLoaded(applyConfig(config));
        return guideItem;
    }

    /** The config held by the module (by default the loaded one). */
    protected JsonConfig getCachedConfig() {
        ConfigItem c = super.getConfig();
        return c instanceof JsonConfig ? (JsonConfig) c : null;
    }

    @Override
    public JsonConfig getConfig() {
        ensureLoaded();
        return getCachedConfig();
    }

    public JsonConfig loadConfig() {
        return getConfig();
    }

    /** Loads the module's config (same as loadConfig). */
    public JsonConfig load() {
        return loadConfig();
    }

    public JsonConfig getData() {
        return getConfig();
    }

    /** The title shown when the config gives none. */
    protected String getDefaultTitle() {
        return null;
    }
}
