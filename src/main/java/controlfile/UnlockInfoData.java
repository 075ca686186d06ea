/*
 * A config section that, after the base parsing, takes an optional "lock_id" string. Any error is
 * rethrown unchecked through sneakyThrow, so parseJson declares no checked exception.
 */
package controlfile;

import org.json.JSONObject;

public class UnlockInfoData extends ConfigSection {

    public String lockId;

    @Override
    public void parseJson(JSONObject jo) {
        try {
            super.parseJson(jo);

            // Without the key, lockId keeps its current value.
            if (jo.has("lock_id")) {
                lockId = jo.getString("lock_id");
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked JSON errors without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
