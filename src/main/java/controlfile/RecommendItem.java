/*
 * Holds one recommendation read from JSON and serves its localized texts. fromJson requires id,
 * type, case_type, packageName, icon, url and the title, summary and button objects, each copied
 * by fillMap into a map keyed by language; image alone is optional. getTitle, getSummary and
 * getButton all resolve through getLocalized. sourcePackage and statisticsKey do not come from
 * JSON; RecommendConfigLoader stamps them when filtering.
 */
package controlfile;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.jalnolin.clean.pop.utils.FeatureGate;

public class RecommendItem {
    public String caseType;
    public int id;
    public String icon;
    public String image;
    public String packageName;
    public String sourcePackage;
    public String statisticsKey;
    public Map<String, String> summaries;
    public Map<String, String> titles;
    public String type;
    public Map<String, String> buttons;
    public String url;

    public void fromJson(JSONObject json) {
        try {
            this.id = json.getInt("id");
            this.type = json.getString("type");
            this.caseType = json.getString("case_type");
            this.packageName = json.getString("packageName");
            this.icon = json.getString("icon");
            this.url = json.getString("url");
            // optString does not fail when "image" is absent, unlike the getString calls above.
            this.image = json.optString("image");

            JSONObject texts = json.getJSONObject("title");
            this.titles = new HashMap();
            fillMap(this.titles, texts);

            texts = json.getJSONObject("summary");
            this.summaries = new HashMap();
            fillMap(this.summaries, texts);

            texts = json.getJSONObject("button");
            this.buttons = new HashMap();
            fillMap(this.buttons, texts);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    /**
     * Copies each key with its string value, so the map keys are exactly the JSON keys that
     * getLocalized later looks up.
     */
    private void fillMap(Map<String, String> map, JSONObject json) {
        try {
            Iterator keys = json.keys();
            while (keys.hasNext()) {
                String key = (String) keys.next();
                map.put(key, json.getString(key));
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public String getTitle() {
        return getLocalized(this.titles);
    }

    public String getSummary() {
        return getLocalized(this.summaries);
    }

    public String getButton() {
        return getLocalized(this.buttons);
    }

    // Looks up the text for the current language, falling back to English.
    private String getLocalized(Map<String, String> map) {
        if (map == null) {
            return null;
        }
        String text;
        String language = FeatureGate.getLanguage();
        if (TextUtils.isEmpty(language)) {
            text = null;
        } else {
            // The language is lowercased before lookup, so the map keys must be lowercase. For
            // example, "FR" looks up "fr"; if that is missing or empty, the "en" entry is
            // returned, which may itself be null.
            text = map.get(language.toLowerCase());
        }
        if (TextUtils.isEmpty(text)) {
            return map.get("en");
        }
        return text;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
