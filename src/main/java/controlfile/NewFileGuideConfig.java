/*
 * JSON config for the new-file guide. parseJson passes the data to the base, then fills the
 * FileGuideSettings created in the constructor. It builds a NotifyBarSetting only when
 * "notify_file_setting_open" is present.
 */
package controlfile;

import org.json.JSONException;
import org.json.JSONObject;

public class NewFileGuideConfig extends JsonConfig {
    public FileGuideSettings settings;
    public NotifyBarSetting notifyBarSetting;

    public NewFileGuideConfig() {
        settings = new FileGuideSettings();
    }

    @Override
    public void parseJson(JSONObject data) {
        try {
            super.parseJson(data);
            settings.loadFromJson(data);

            // When the key is absent, notifyBarSetting keeps its previous value, which is null if
            // it was never set.
            if (data.has("notify_file_setting_open")) {
                notifyBarSetting = new NotifyBarSetting();
                JSONObject nbsObject = data.getJSONObject("notify_file_setting_open");
                notifyBarSetting.loadFromJson(nbsObject);
            }
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void release() {
        super.release();
        // After release, settings is null, so parseJson must not be called again.
        settings = null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
