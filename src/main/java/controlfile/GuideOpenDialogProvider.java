/*
 * Guide provider for ConfigKeys.guideOpenDialog. It uses the DialogScenesConfig scene set and
 * overrides getJson with a fixed document.
 */
package controlfile;

public class GuideOpenDialogProvider extends GuideConfigProvider {

    public GuideOpenDialogProvider() {
        super(ConfigKeys.guideOpenDialog, DialogScenesConfig.class);
    }

    @Override
    protected String getJson() {
        // Fixed guide named guide_open_dialog, with enable set to true. Its common block has mode
        // 1, newUserStandard 14, newUserGuard 0, showTimesPerDay 1 and timeInterval 48. It has a
        // single scene, d_unlock_theme_new_user, whose key carries the "d_" prefix that
        // DialogScenesConfig registers. That scene has priority 3 and identical newUser and
        // oldUser blocks of mode 0, style 01 and showTimes 5.
        return "{\n" +
                "    \"name\": \"guide_open_dialog\",\n" +
                "    \"enable\": true,\n" +
                "    \"datas\": {\n" +
                "        \"common\": {\n" +
                "            \"mode\": 1,\n" +
                "            \"newUserStandard\": 14,\n" +
                "            \"newUserGuard\": 0,\n" +
                "            \"showTimesPerDay\": 1,\n" +
                "            \"timeInterval\": 48\n" +
                "        },\n" +
                "        \"scenes\": {\n" +
                "            \"d_unlock_theme_new_user\": {\n" +
                "                \"priority\": 3,\n" +
                "                \"newUser\": {\n" +
                "                    \"mode\": 0,\n" +
                "                    \"style\": \"01\",\n" +
                "                    \"showTimes\": 5\n" +
                "                },\n" +
                "                \"oldUser\": {\n" +
                "                    \"mode\": 0,\n" +
                "                    \"style\": \"01\",\n" +
                "                    \"showTimes\": 5\n" +
                "                }\n" +
                "            }\n" +
                "        }\n" +
                "    }\n" +
                "}";
    }
}
