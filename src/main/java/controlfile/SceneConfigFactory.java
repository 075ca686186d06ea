/*
 * Fills a map with scene settings for one key prefix, storing each under the prefix plus a fixed
 * scene name and giving it a numeric code chosen by the prefix. "d_" and "n_" each get their own
 * set of codes. Any other prefix leaves most codes at the int default of 0, but the file-notify,
 * swipe and disk-analysis entries still receive codes. An existing entry under the same key is
 * replaced by put.
 */
package controlfile;

import com.jalnolin.clean.pop.app.analysis.DiskAnalysisConfig;
import com.jalnolin.clean.pop.app.log.LandingPageAppConfig;
import com.jalnolin.clean.pop.app.log.LandingPageUnknownConfig;
import com.jalnolin.clean.pop.app.log.LogAppPsConfig;

import java.util.Map;

public class SceneConfigFactory {

    /**
     * Example: with "n_" the keys are n_unlock_new_file (1), n_charge_power_change (4),
     * n_charge_low_battery (5), n_filenotify_new_file (2), n_unlock_theme_new_user (8) and n_swipe
     * (8).
     */
    public static void addNewFileConfigs(Map<String, SceneConfig> configs, String csPrefix) {
        SceneConfig unlockNewFileConfig = new UnlockNewFileConfig();
        if ("d_".equals(csPrefix)) {
            unlockNewFileConfig.code = 101;
        } else if ("n_".equals(csPrefix)) {
            unlockNewFileConfig.code = 1;
        }
        configs.put(csPrefix + "unlock_new_file", unlockNewFileConfig);

        SceneConfig chargePowerChangeConfig = new ChargeSceneConfig();
        if ("d_".equals(csPrefix)) {
            chargePowerChangeConfig.code = 104;
        } else if ("n_".equals(csPrefix)) {
            chargePowerChangeConfig.code = 4;
        }
        configs.put(csPrefix + "charge_power_change", chargePowerChangeConfig);

        SceneConfig chargeLowBatteryConfig = new ChargeSceneConfig();
        if ("d_".equals(csPrefix)) {
            chargeLowBatteryConfig.code = 105;
        } else if ("n_".equals(csPrefix)) {
            chargeLowBatteryConfig.code = 5;
        }
        configs.put(csPrefix + "charge_low_battery", chargeLowBatteryConfig);

        // Only prefixes other than "d_" and "n_" build the split variant, FileNotifyConfig(true),
        // with code 201.
        SceneConfig newFileConfig;
        if ("d_".equals(csPrefix)) {
            newFileConfig = new FileNotifyConfig(false);
            newFileConfig.code = 102;
        } else if ("n_".equals(csPrefix)) {
            newFileConfig = new FileNotifyConfig(false);
            newFileConfig.code = 2;
        } else {
            newFileConfig = new FileNotifyConfig(true);
            newFileConfig.code = 201;
        }
        configs.put(csPrefix + "filenotify_new_file", newFileConfig);

        SceneConfig slideConfig = new SceneUserSplitConfig();
        if ("d_".equals(csPrefix)) {
            slideConfig.code = 108;
        } else if ("n_".equals(csPrefix)) {
            slideConfig.code = 8;
        }
        configs.put(csPrefix + "unlock_theme_new_user", slideConfig);

        // For "d_" and "n_" the swipe key maps to the very same instance as unlock_theme_new_user,
        // so parsing either key writes into one object and both keys report the same code. Other
        // prefixes get a separate split instance with code 202 instead.
        if (!"d_".equals(csPrefix) && !"n_".equals(csPrefix)) {
            slideConfig = new SceneUserSplitConfig(true);
            slideConfig.code = 202;
        }
        configs.put(csPrefix + "swipe", slideConfig);
    }

    public static void addLoggerConfigs(Map<String, SceneConfig> configs, String csPrefix) {
        SceneConfig analysisNewFileConfig = new DiskAnalysisConfig();
        if ("d_".equals(csPrefix)) {
            analysisNewFileConfig.code = 151;
        } else {
            analysisNewFileConfig.code = 51;
        }
        configs.put(csPrefix + "disk_analysis_new_file", analysisNewFileConfig);

        SceneConfig logPageAppConfig = new LandingPageAppConfig();
        if ("d_".equals(csPrefix)) {
            logPageAppConfig.code = 152;
        } else if ("n_".equals(csPrefix)) {
            logPageAppConfig.code = 52;
        }
        configs.put(csPrefix + "logger_landing_page_new_file_app", logPageAppConfig);

        SceneConfig logPageUnknownConfig = new LandingPageUnknownConfig();
        if ("d_".equals(csPrefix)) {
            logPageUnknownConfig.code = 153;
        } else if ("n_".equals(csPrefix)) {
            logPageUnknownConfig.code = 53;
        }
        configs.put(csPrefix + "logger_landing_page_new_file_unknown", logPageUnknownConfig);

        SceneConfig logAppPsNewFileConfig = new LogAppPsConfig();
        if ("d_".equals(csPrefix)) {
            logAppPsNewFileConfig.code = 154;
        } else if ("n_".equals(csPrefix)) {
            logAppPsNewFileConfig.code = 54;
        }
        configs.put(csPrefix + "log_app_ps_new_file", logAppPsNewFileConfig);

        // The daily entry is only stored for "n_"; for other prefixes the object is built and then
        // dropped.
        SceneConfig newDayFileConfig = new DailyNewFileConfig();
        if ("n_".equals(csPrefix)) {
            newDayFileConfig.code = 55;
            configs.put(csPrefix + "new_file_daily", newDayFileConfig);
        }
    }
}
