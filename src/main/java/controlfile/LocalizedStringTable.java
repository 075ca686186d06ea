/*
 * Looks up display strings by key, first through a map of string resource ids and then in a JSON
 * object whose values are either plain strings or per-language objects. resolve returns the
 * caller's default when it finds nothing non-empty, and localize is the same lookup with a null
 * default.
 */
package controlfile;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.esclasses.LocaleUtil;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class LocalizedStringTable extends DisplayItem {
    HashMap<String, Integer> resourceIds;
    private JSONObject json;

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getSubtitle() {
        return this.subtitle;
    }


    public JSONObject getJson() {
        return json;
    }

    public String localize(String key) {
        return resolve(key, null);
    }

    /**
     * Per-language values use LocaleUtil.currentLanguage when it is set, otherwise the device
     * locale. Example: for {"en":"Clean","fr":" "} with language fr, the blank French entry is not
     * empty, so English is not tried; it trims to empty and the default is returned. With "fr":""
     * the English "Clean" is used.
     */
    public String resolve(String key, String defaultValue) {
        if (this.resourceIds != null) {
            Integer resId = this.resourceIds.get(key);
            if (resId != null) {
                String text = FileExplorerApplication.getInstance().getString(resId.intValue());
                if (text != null) {
                    return text;
                }
            }
        }
        if (this.json == null) {
            return defaultValue;
        }
        Object value = this.json.opt(key);
        if (value == null) {
            return defaultValue;
        }
        String localizedString = null;
        if (value instanceof String) {
            localizedString = (String) value;
        } else if (value instanceof JSONObject) {
            String language;
            JSONObject config = (JSONObject) value;
            if (LocaleUtil.currentLanguage == null) {
                language = Locale.getDefault().getLanguage();
            } else {
                language = LocaleUtil.currentLanguage;
            }
            localizedString = config.optString(language);
            // Fall back to English when the current language has no entry
            if ((localizedString == null || localizedString.length() == 0) && !"en".equals(language)) {
                localizedString = config.optString("en");
            }
        }
        // Values of other JSON types leave the string null, which also ends in the default.
        localizedString = localizedString == null ? "" : localizedString.trim();
        if (localizedString == null || localizedString.length() == 0) {
            return defaultValue;
        }
        return localizedString;
    }

    protected LocalizedStringTable() {
        super(null, null);
    }
}
