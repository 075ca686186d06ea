/*
 * Scene set filled by SceneConfigFactory.addNewFileConfigs under the "n_" prefix.
 */
package controlfile;

public class NotificationScenesConfig extends SceneConfigs {
    @Override
    protected void initConfigs() {
        SceneConfigFactory.addNewFileConfigs(configs, "n_");
    }
}
