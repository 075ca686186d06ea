/*
 * Plain holder for the new-file guide's settings, filled from a config JSON object.
 */
package controlfile;

import org.json.JSONException;
import org.json.JSONObject;

public class FileGuideSettings {
    public boolean unknownTypeEnable;

    public boolean modifyGroupEnable;
    public boolean modifyUngroupEnable;

    public int userGuardTime;
    public int spacePercentFirst;
    public int spacePercentSecond;

    public String style;

    public double limitFileSize;

    public void loadFromJson(JSONObject data) {
        // Every key except limit_file_size is required. A missing or mistyped key throws
        // JSONException, which is rethrown unchecked. Fields read before the failing key keep
        // their new values.
        try {
            unknownTypeEnable = data.getBoolean("unknowtype_enable");

            modifyGroupEnable = data.getBoolean("modify_group_enable");
            modifyUngroupEnable = data.getBoolean("modify_ungroup_enable");

            userGuardTime = data.getInt("user_guard_time");
            spacePercentFirst = data.getInt("space_percent_first");
            spacePercentSecond = data.getInt("space_percent_second");

            style = data.getString("style");

            // Absent means -1.
            limitFileSize = data.optDouble("limit_file_size", -1);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception propagates
        // unchanged. The RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
