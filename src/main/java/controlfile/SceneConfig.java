/*
 * Full scene setting read from one JSON object: mode, priority, a default-enable flag, common
 * settings, and either an override block or optional new-user and old-user blocks. Subclasses
 * decide which of those blocks exist by overriding init, and parse only fills blocks that already
 * exist. mergeCommon then fills any common value left unset with a shared fallback.
 */
package controlfile;

import org.json.JSONObject;

public class SceneConfig extends BaseSceneConfig {

    public CommonSceneSettings commonConfig;
    public SceneUserConfig newUserConfig;
    public SceneUserConfig oldUserConfig;
    public SceneUserConfig overrideConfig;
    public int priority;
    public boolean defaultEnable;

    public SceneConfig() {
        this(false);
    }

    public SceneConfig(boolean isSplit) {
        commonConfig = new CommonSceneSettings();
        // init runs inside this constructor, before any subclass field initializers, so an
        // override may only assign fields declared here, as SceneUserSplitConfig does.
        init(isSplit);
    }

    protected void init(boolean isSplit) {

    }

    @Override
    public void parse(JSONObject jsonObject) {
        try {
            if (jsonObject.has("mode")) {
                mode = jsonObject.getInt("mode");
            } else {
                // 不传默认设置弹出
                mode = 1;
            }
            // Unlike mode and default_enable, priority is required; a missing key throws and stops
            // parsing before the common settings are read.
            priority = jsonObject.getInt("priority");

            if (jsonObject.has("default_enable")) {
                defaultEnable = jsonObject.getBoolean("default_enable");
            }

            commonConfig.parse(jsonObject);
            // A user block is only parsed when an instance was created beforehand; one that exists
            // but has no matching key is set to null, so afterward null means that group has no
            // settings of its own.
            if (overrideConfig == null) {
                if (newUserConfig != null) {
                    if (jsonObject.has("newUser")) {
                        newUserConfig.parse(jsonObject.getJSONObject("newUser"));
                    } else {
                        newUserConfig = null;
                    }
                }

                if (oldUserConfig != null) {
                    if (jsonObject.has("oldUser")) {
                        oldUserConfig.parse(jsonObject.getJSONObject("oldUser"));
                    } else {
                        oldUserConfig = null;
                    }
                }
            } else {
                // The override block reads the whole object, not a nested key.
                overrideConfig.parse(jsonObject);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public void setUserConfigs(SceneUserConfig newUserConfig, SceneUserConfig oldUserConfig) {
        this.newUserConfig = newUserConfig;
        this.oldUserConfig = oldUserConfig;
    }

    /**
     * A value of -1, or an empty or null range list, marks a setting as unset, and only those are
     * taken from the fallback. For example, an own protectHours of -1 with a fallback of 24
     * becomes 24, while an own 6 stays 6. The range list is assigned by reference, so both configs
     * then share one list.
     */
    public void mergeCommon(CommonSceneSettings commonConfig) {
        if (commonConfig == null) {
            return;
        }
        if (this.commonConfig.protectHours == -1) {
            this.commonConfig.protectHours = commonConfig.protectHours;
        }

        if (this.commonConfig.protectDays == -1) {
            this.commonConfig.protectDays = commonConfig.protectDays;
        }

        if (this.commonConfig.showTimes == -1) {
            this.commonConfig.showTimes = commonConfig.showTimes;
        }

        if (this.commonConfig.intervalHours == -1) {
            this.commonConfig.intervalHours = commonConfig.intervalHours;
        }

        if (this.commonConfig.timeRangesMinutes == null || this.commonConfig.timeRangesMinutes.size() == 0) {
            this.commonConfig.timeRangesMinutes = commonConfig.timeRangesMinutes;
        }
    }

    // Rethrows checked exceptions unchanged without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
