package controlfile;

import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A user config that also carries what the scene shows: the texts of "content" (title, msg, btn,
 * icon), an optional "styleConfig" text, and the conditions of its items.
 */
public class ConfigSection extends SceneUserConfig {

    public static class Content implements Serializable {
        public String title;
        public String msg;
        public String btn;
        public String icon;
    }

    public Content content = new Content();
    public List<SceneCondition> conditions = new ArrayList<>();
    public String styleConfig;

    /**
     * Reads the user config keys, then this section's own keys.
     */
    @Override
    protected void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        parseJson(jsonObject);
    }

    /**
     * Missing keys keep their values. Subclasses add their own keys.
     */
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        JSONObject texts = jsonObject.optJSONObject("content");
        if (texts != null) {
            content.title = texts.optString("title", content.title);
            content.msg = texts.optString("msg", content.msg);
            content.btn = texts.optString("btn", content.btn);
            content.icon = texts.optString("icon", content.icon);
        }
        styleConfig = jsonObject.optString("styleConfig", styleConfig);
        conditions.clear();
        for (UserConfigItem item : items) {
            SceneCondition condition = item.getCondition();
            if (condition != null) {
                conditions.add(condition);
            }
        }
    }
}
