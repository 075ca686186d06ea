package controlfile;

import org.json.JSONObject;

/**
 * Scene config that can also switch the new-file float ("floatOn") or the notification bar
 * ("notificationBarOn") on straight from the remote config.
 */
public class FloatCmsConfig extends SceneConfig {
    public boolean floatOn;
    public boolean notificationBarOn;

    public FloatCmsConfig() {
        super();
    }

    public FloatCmsConfig(boolean isSplit) {
        super(isSplit);
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        floatOn = jsonObject.optBoolean("floatOn", floatOn);
        notificationBarOn = jsonObject.optBoolean("notificationBarOn", notificationBarOn);
    }
}
