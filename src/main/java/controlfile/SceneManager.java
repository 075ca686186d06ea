package controlfile;

import org.json.JSONObject;

/**
 * The "scene" remote-config module. Its "datas" hold the rate-prompt settings of the delete scene
 * (deleteConfig): how many deletions come before the prompt and whether rate prompts are on.
 */
public class SceneManager extends BaseConfigControl {

    private static volatile SceneManager instance;

    /** Null until the module's config has been read. */
    public DeleteConfig deleteConfig;

    public SceneManager() {
        super(ConfigKeys.SCENE, true);
        instance = this;
    }

    /**
     * The registered module, or null before ModuleManager registered it.
     */
    public static SceneManager getInstance() {
        return instance;
    }

    @Override
    protected ConfigItem parseGuide(String json, int source, boolean update) {
        ConfigParser<DeleteConfig> parser = new ConfigParser<>(new DeleteConfig());
        try {
            parser.parse(json);
        } catch (Exception e) {
            handleException(e);
            return null;
        }
        DeleteConfig config = parser.data;
        config.enabled = parser.enabled;
        deleteConfig = config;
        return config;
    }
}
