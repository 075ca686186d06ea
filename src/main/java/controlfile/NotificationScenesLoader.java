/*
 * Scene set filled by SceneConfigFactory.addLoggerConfigs under the "n_" prefix.
 */
package controlfile;

public class NotificationScenesLoader extends SceneConfigs {
    @Override
    protected void initConfigs() {
        SceneConfigFactory.addLoggerConfigs(configs, "n_");
    }
}
