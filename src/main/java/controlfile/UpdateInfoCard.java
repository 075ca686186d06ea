/*
 * Card describing an app update: feature and fix texts, current and old titles and version names,
 * and a version code, all read from JSON with empty strings and 0 as defaults. isSupported
 * compares that version code with the installed app's.
 */
package controlfile;

import com.jalnolin.clean.pop.view.AppInfo;

import org.json.JSONObject;

public class UpdateInfoCard extends CmsCardData {

    public String featuresDetail;
    public String featuresTitle;
    public String bugFixedDetail;
    public String bugFixedTitle;

    public String oldVersionName;
    public String oldTitle;

    public String title;
    public String versionName;
    public int versionCode;


    public UpdateInfoCard(String source, JSONObject j) {
        super(source, j);
    }

    /**
     * Example: v_code 120 against an installed 118 gives true. A missing v_code reads as 0, so the
     * result is false for any positive installed code.
     */
    public boolean isSupported() {
        // 服务端给出的版本号不低于当前安装的版本号时返回 true
        return versionCode >= AppInfo.getVersionCode();
    }

    @Override
    protected void parseJson(JSONObject j) {
        if (j == null) {
            return;
        }

        featuresDetail = j.optString("features_detail");
        featuresTitle = j.optString("features_title");
        bugFixedDetail = j.optString("bug_fixed_detail");
        bugFixedTitle = j.optString("bug_fixed_title");

        title = j.optString("title");
        oldTitle = j.optString("title_old");
        versionName = j.optString("v_name");
        oldVersionName = j.optString("v_name_old");
        versionCode = j.optInt("v_code", 0);

        setParsed(true);
    }
}
