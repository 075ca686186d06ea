/*
 * Scene setting with a mode and only the shared common settings, both read from the same JSON
 * object.
 */
package controlfile;

import org.json.JSONObject;

/**
 * 只有common配置的场景
 */
public class SceneCommonConfig extends BaseSceneConfig {

    public CommonSceneSettings commonConfig;

    public SceneCommonConfig() {
        super();
        this.commonConfig = new CommonSceneSettings();
    }

    @Override
    public void parse(JSONObject jsonObject) {
        try {
            mode = jsonObject.getInt("mode");
            commonConfig.parse(jsonObject);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
