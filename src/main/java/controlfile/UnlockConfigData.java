/*
 * A config section that reads two unlock flags from its conditions. isAccessible and
 * isAndroidDataScoped each return the answer of the first UnlockCondition in the list, or false
 * when the list has none.
 */
package controlfile;

import org.json.JSONObject;

public class UnlockConfigData extends UnlockInfoData {

    @Override
    public void parseJson(JSONObject jo) {
        super.parseJson(jo);
    }

    public boolean isAccessible() {
        // Returns on the first match, so any later UnlockCondition is ignored.
        for (SceneCondition condition : conditions) {
            if (condition instanceof UnlockCondition) {
                return ((UnlockCondition) condition).isAccessible();
            }
        }
        return false;
    }

    public boolean isAndroidDataScoped() {
        for (SceneCondition condition : conditions) {
            if (condition instanceof UnlockCondition) {
                return ((UnlockCondition) condition).isAndroidDataScoped();
            }
        }
        return false;
    }
}
