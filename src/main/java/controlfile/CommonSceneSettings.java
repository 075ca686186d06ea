package controlfile;

import org.json.JSONObject;

/**
 * Time settings of a scene (see SceneTimesConfig) plus the guide limits. -1 means "not set":
 * protectDays ("newUserStandard") is how many days after install a user counts as new,
 * protectHours ("newUserGuard") how many hours after install nothing is shown, showTimes
 * ("showTimesPerDay") the daily show limit and intervalHours ("timeInterval") the hours between
 * two shows of one scene.
 */
public class CommonSceneSettings extends SceneTimesConfig {
    public int protectDays = -1;
    public int protectHours = -1;
    public int showTimes = -1;
    public int intervalHours = -1;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        protectDays = jsonObject.optInt("newUserStandard", protectDays);
        protectHours = jsonObject.optInt("newUserGuard", protectHours);
        showTimes = jsonObject.optInt("showTimesPerDay", showTimes);
        intervalHours = jsonObject.optInt("timeInterval", intervalHours);
    }
}
