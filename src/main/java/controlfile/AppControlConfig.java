/*
 * Singleton config control that reads app-wide switches and limits from raw JSON straight into its
 * own fields rather than into a settings object. It also passes the same JSON to the scene
 * scheduler's window. parseConfig and getDefaultConfig both return null, so callers read the
 * values through this object's fields and getters.
 */
package controlfile;

import android.text.TextUtils;

import org.json.JSONObject;

public class AppControlConfig extends BaseConfigControl {

    private final String keepAliveKey = "keep_alive_enable";
    private final String preFillAdLimitKey = "day_pre_fill_ad_limit";
    private final String dlnaCardLimitKey = "dlna_intro_card_show_limit";
    private static AppControlConfig instance;
    private boolean keepAliveEnable = true;
    private int preFillAdLimit = 5;
    private int dlnaCardShowLimit = 3;
    public boolean showPrivacy = false;
    public int adUnlockSkipCount = 0;

    /**
     * Takes the lock on every call, not only on first creation.
     */
    public static AppControlConfig getInstance() {
        synchronized (AppControlConfig.class) {
            if (null == instance) {
                instance = new AppControlConfig();
            }
        }
        return instance;
    }

    private AppControlConfig() {
        super(ConfigConstants.APP_CONTROL, true);
    }

    @Override
    protected JsonConfig parseConfig(String content, int source, boolean update) {

        // Empty or null content leaves every field at its previous value.
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject data = new JSONObject(content);
                // Keys guarded by has() keep their previous value when absent: initially true, 5
                // and 3. A present value of the wrong type throws and lands in the catch.
                if (data.has(keepAliveKey)) {
                    keepAliveEnable = data.getBoolean(keepAliveKey);
                }

                if (data.has(preFillAdLimitKey)) {
                    preFillAdLimit = data.getInt(preFillAdLimitKey);
                }
                if (data.has(dlnaCardLimitKey)) {
                    dlnaCardShowLimit = data.getInt(dlnaCardLimitKey);
                }
                // Unlike the guarded keys above, these two reset to false and 0 whenever the key
                // is missing.
                showPrivacy = data.optBoolean("show_privacy", false);
                adUnlockSkipCount = data.optInt("adunlock_skip_ad_count", 0);
                SceneSchedulerManager.getInstance().getSchedule().window.parse(data);
            } catch (Exception e) {
                onParseError(e);
                SceneSchedulerManager.getInstance().getSchedule().reset();
            }
        }

        markLoaded(update);

        return null;
    }

    private void markLoaded(boolean result) {
    }

    @Override
    protected String getDefaultConfig() {
        markLoaded(true);
        return null;
    }

    public int getDlnaShowLimit() {
        return dlnaCardShowLimit;
    }
}
