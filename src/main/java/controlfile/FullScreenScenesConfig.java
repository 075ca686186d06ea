/*
 * Scene set filled by SceneConfigFactory.addNewFileConfigs under the "fs_" prefix.
 */
package controlfile;

public class FullScreenScenesConfig extends SceneConfigs {
    @Override
    protected void initConfigs() {
        SceneConfigFactory.addNewFileConfigs(configs, "fs_");
    }
}
