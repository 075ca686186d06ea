package controlfile;

/**
 * Config of the daily new-file scene, set apart for new and old users.
 */
public class DailyNewFileConfig extends SceneConfig {
    @Override
    protected void init(boolean isSplit) {
        super.init(isSplit);
        setUserConfigs(new ConfigSection(), new ConfigSection());
    }
}
