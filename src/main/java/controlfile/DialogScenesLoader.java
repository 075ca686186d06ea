/*
 * Scene set filled by SceneConfigFactory.addLoggerConfigs under the "d_" prefix.
 */
package controlfile;

public class DialogScenesLoader extends SceneConfigs {
    @Override
    protected void initConfigs() {
        SceneConfigFactory.addLoggerConfigs(configs, "d_");
    }
}
