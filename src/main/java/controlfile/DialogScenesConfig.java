/*
 * Scene set filled by SceneConfigFactory.addNewFileConfigs under the "d_" prefix.
 */
package controlfile;

public class DialogScenesConfig extends SceneConfigs {
    @Override
    protected void initConfigs() {
        SceneConfigFactory.addNewFileConfigs(configs, "d_");
    }
}
