package com.jalnolin.clean.pop.app.log;

import org.json.JSONArray;
import org.json.JSONObject;

import controlfile.SceneConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Config of the "new photo from a photo-editing app" scene (codes 54/154): the extra photo-app
 * packages ("packages") and a PhotoAppUserConfig for new and old users.
 */
public class PhotoAppSceneConfig extends SceneConfig {
    public List<String> packages = new ArrayList<>();

    @Override
    protected void init(boolean isSplit) {
        super.init(isSplit);
        setUserConfigs(new PhotoAppUserConfig(), new PhotoAppUserConfig());
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONArray array = jsonObject.optJSONArray("packages");
        if (array != null) {
            packages.clear();
            for (int i = 0; i < array.length(); i++) {
                String p = array.optString(i, null);
                if (p != null) {
                    packages.add(p);
                }
            }
        }
    }
}
