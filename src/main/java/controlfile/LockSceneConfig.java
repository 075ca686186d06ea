package controlfile;

import org.json.JSONObject;

/**
 * Scene config of a locked feature; "lock_id" names the lock its scene offers to open.
 */
public class LockSceneConfig extends SceneConfig {
    public String lockId;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        lockId = jsonObject.optString("lock_id", lockId);
    }
}
