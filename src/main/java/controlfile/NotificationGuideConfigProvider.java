/*
 * Guide provider for ConfigKeys.notificationGuideConfig. It uses the NotificationScenesLoader
 * scene set and overrides getJson with a fixed document of two scenes.
 */
package controlfile;

public class NotificationGuideConfigProvider extends GuideConfigProvider {

    public NotificationGuideConfigProvider() {
        super(ConfigKeys.notificationGuideConfig, NotificationScenesLoader.class);
    }

    /**
     * Both scene keys start with "n_", the prefix under which NotificationScenesLoader registers
     * its configs through addLoggerConfigs.
     */
    @Override
    protected String getJson() {
        // Fixed guide named guide_use_notification, enabled, with common mode 1, newUserStandard
        // 14, newUserGuard 0, showTimesPerDay -1 and timeInterval 48. Scene n_log_app_ps_new_file
        // has mode 1, priority 5, timeInterval 0 and an empty apps list. Its newUser and oldUser
        // blocks are identical: mode 1, style 01, showTimes 20, settingEnable 0. Scene
        // n_new_file_daily has mode 1, priority 6, scene_time_interval 0, timeInterval 24 and
        // newUserGuard 0. It has one scene_times_scope window from 18:00 to 19:00, which is
        // minutes 1080 to 1140 of the day. Its user blocks match the first scene's except
        // showTimes -1.
        return "{\n" +
                "    \"name\": \"guide_use_notification\",\n" +
                "    \"enable\": true,\n" +
                "    \"datas\": {\n" +
                "        \"common\": {\n" +
                "            \"mode\": 1,\n" +
                "            \"newUserStandard\": 14,\n" +
                "            \"newUserGuard\": 0,\n" +
                "            \"showTimesPerDay\": -1,\n" +
                "            \"timeInterval\": 48\n" +
                "        },\n" +
                "        \"scenes\": {\n" +
                "            \"n_log_app_ps_new_file\": {\n" +
                "                \"mode\": 1,\n" +
                "                \"priority\": 5,\n" +
                "                \"timeInterval\": 0,\n" +
                "                \"apps\": [],\n" +
                "                \"newUser\": {\n" +
                "                    \"mode\": 1,\n" +
                "                    \"style\": \"01\",\n" +
                "                    \"showTimes\": 20,\n" +
                "                    \"settingEnable\": 0\n" +
                "                },\n" +
                "                \"oldUser\": {\n" +
                "                    \"mode\": 1,\n" +
                "                    \"style\": \"01\",\n" +
                "                    \"showTimes\": 20,\n" +
                "                    \"settingEnable\": 0\n" +
                "                }\n" +
                "            },\n" +
                "            \"n_new_file_daily\": {\n" +
                "                \"mode\": 1,\n" +
                "                \"priority\": 6,\n" +
                "                \"scene_time_interval\":0,\n" +
                "                \"timeInterval\": 24,\n" +
                "                \"scene_times_scope\": [\n" +
                "                    {\n" +
                "                        \"sTime\": \"18:00\",\n" +
                "                        \"eTime\": \"19:00\"\n" +
                "                    }\n" +
                "                ],                \"newUserGuard\": 0,\n" +
                "                \"newUser\": {\n" +
                "                    \"mode\": 1,\n" +
                "                    \"style\": \"01\",\n" +
                "                    \"showTimes\": -1,\n" +
                "                    \"settingEnable\": 0\n" +
                "                },\n" +
                "                \"oldUser\": {\n" +
                "                    \"mode\": 1,\n" +
                "                    \"style\": \"01\",\n" +
                "                    \"showTimes\": -1,\n" +
                "                    \"settingEnable\": 0\n" +
                "                }\n" +
                "            }" +
                "        }\n" +
                "    }\n" +
                "}";
    }
}
