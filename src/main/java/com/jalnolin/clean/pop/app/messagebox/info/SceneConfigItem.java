package com.jalnolin.clean.pop.app.messagebox.info;

import org.json.JSONObject;

import java.io.Serializable;

import controlfile.SceneUserConfig;

/**
 * The message of the message-box scene (its user config): id, page url, images and title, read
 * from the scene object next to the user-config keys.
 */
public class SceneConfigItem extends SceneUserConfig {
    public static class Message implements Serializable {
        public String title;
    }

    public String id;
    public String url;
    public String bgImage;
    public String bigImage;
    public Message message = new Message();

    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        id = jsonObject.optString("id", id);
        url = jsonObject.optString("url", url);
        bgImage = jsonObject.optString("bg_image", bgImage);
        bigImage = jsonObject.optString("big_image", bigImage);
        JSONObject msg = jsonObject.optJSONObject("message");
        if (msg != null) {
            message.title = msg.optString("title", message.title);
        }
    }
}
