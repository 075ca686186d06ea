package controlfile;

import org.json.JSONObject;

/**
 * An item of a user config. It reads its own keys from the user config's JSON object.
 */
public abstract class UserConfigItem implements SceneItem {

    public abstract void parse(JSONObject jsonObject);

    @Override
    public SceneCondition getCondition() {
        return null;
    }
}
