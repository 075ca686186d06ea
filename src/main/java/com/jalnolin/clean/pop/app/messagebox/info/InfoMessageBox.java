package com.jalnolin.clean.pop.app.messagebox.info;

import org.json.JSONObject;

import controlfile.JsonConfig;
import controlfile.SceneConfig;

/**
 * The message-box config ("datas"): its content, the id of the latest message, the scene id and,
 * under "scene", the "new message" notification scene whose message item is its override config.
 */
public class InfoMessageBox extends JsonConfig {
    public Object content;
    public String latestMessageId;
    public String sceneId;
    public SceneConfig sceneConfig;

    @Override
    public void parse(JSONObject json) {
        content = json.opt("content");
        latestMessageId = json.optString("latest_message_id", null);
        sceneId = json.optString("scene_id", null);
        JSONObject scene = json.optJSONObject("scene");
        sceneConfig = null;
        if (scene != null) {
            SceneConfig config = new SceneConfig();
            config.overrideConfig = new SceneConfigItem();
            config.code = scene.optInt("code");
            config.parse(scene);
            sceneConfig = config;
        }
    }
}
