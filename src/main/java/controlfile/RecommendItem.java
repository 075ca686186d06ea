package controlfile;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

import com.jalnolin.clean.pop.utils.FeatureGate;

/**
 * One recommendation read from JSON, with its title, summary and button texts keyed by language
 * code.
 */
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

    /**
     * Every key except "image" is required. A missing "image" leaves an empty string, not null.
     */
    public void fromJson(JSONObject jSONObject) {
        try {
            this.id = jSONObject.getInt("id");
            this.type = jSONObject.getString("type");
            this.caseType = jSONObject.getString("case_type");
            this.packageName = jSONObject.getString("packageName");
            this.icon = jSONObject.getString("icon");
            this.url = jSONObject.getString("url");
            this.image = jSONObject.optString("image");

            JSONObject jSONObject2 = jSONObject.getJSONObject("title");
            this.titles = new HashMap();
            fillMap(this.titles, jSONObject2);

            jSONObject2 = jSONObject.getJSONObject("summary");
            this.summaries = new HashMap();
            fillMap(this.summaries, jSONObject2);

            jSONObject2 = jSONObject.getJSONObject("button");
            this.buttons = new HashMap();
            fillMap(this.buttons, jSONObject2);
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Copies every key of the object. Non-string values come back as text through getString.
     */
    private void fillMap(Map<String, String> map, JSONObject jSONObject) {
        try {
            Iterator keys = jSONObject.keys();
            while (keys.hasNext()) {
                String str = (String) keys.next();
                map.put(str, jSONObject.getString(str));
            }
        } catch (Throwable th) {
            throw rethrow(th);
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
        String string;
        String language = FeatureGate.getLanguage();
        if (TextUtils.isEmpty(language)) {
            string = null;
        } else {
            // The device language is lowercased, so map keys must be lowercase codes such as "en"
            // to match.
            string = map.get(language.toLowerCase());
        }
        // An empty or missing entry falls back to "en", which may itself be missing and give null.
        if (TextUtils.isEmpty(string)) {
            return map.get("en");
        }
        return string;
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
