/*
 * Config item that first reads the base fields, then an optional common object into a
 * SceneCommonConfig. It also reads an optional scenes object into a new instance of the scene-set
 * class given at construction. A missing key leaves the matching field null, and
 * GuideConfigProvider.parseGuide rejects that.
 */
package controlfile;

import org.json.JSONObject;

import lombok.Lombok;

public class SceneConfigLoader extends ConfigItem {
    public SceneCommonConfig commonConfig;
    public SceneConfigs scenesConfig;

    private Class<? extends SceneConfigs> scenesClass;

    public SceneConfigLoader(Class<? extends SceneConfigs> scenesClass) {
        this.scenesClass = scenesClass;
    }

    @Override
    public void parseJson(JSONObject json) {
        try {
            super.parseJson(json);

            if (json.has("common")) {
                commonConfig = new SceneCommonConfig();
                commonConfig.parse(json.getJSONObject("common"));
            }

            if (json.has("scenes")) {
                // Class.newInstance needs an accessible no-argument constructor on the scene-set
                // class.
                scenesConfig = scenesClass.newInstance();
                scenesConfig.parse(json.getJSONObject("scenes"));
            }
        } catch (Throwable e) {
            // Any failure, checked ones included, is rethrown without wrapping through
            // sneakyThrow, so it reaches callers such as GuideConfigProvider.parseGuide unchanged.
            throw Lombok.sneakyThrow(e);
        }
    }

    @Override
    public void release() {
        super.release();
        scenesConfig = null;
    }
}
