/*
 * Holds the values of the channel config's data block. Each value is read with an opt* call, so a
 * missing or mistyped key falls back to a default instead of failing.
 */
package controlfile;

import org.json.JSONObject;

public class AmazonChannelSettings extends JsonConfig {

    private final String versionCodeKey = "version_code";
    private final String controlRangeKey = "control_range";
    private final String swipeEnableKey = "swipe_enable";
    private final String chargeSaverEnableKey = "charge_saver_enable";

    public int versionCode;
    public String controlRange;
    public boolean swipeEnable;
    public boolean chargeSaverEnable;

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
        // For example, a missing version_code gives 590 and a missing control_range gives "all".
        // Both boolean switches default to off.
        versionCode  = data.optInt(versionCodeKey, 590);
        controlRange  = data.optString(controlRangeKey, "all");
        swipeEnable = data.optBoolean(swipeEnableKey, false);
        chargeSaverEnable = data.optBoolean(chargeSaverEnableKey, false);
    }
}
