package controlfile;

import org.json.JSONObject;

/**
 * A config read from the "datas" object of a module's JSON. parseJson runs the hooks parse and
 * fromJson, so a subclass overrides whichever it likes.
 */
public class JsonConfig extends ConfigItem {

    public boolean enabled;
    /** Reading the JSON failed. */
    public boolean parseFailed;

    public JsonConfig() {
    }

    @Override
    public <E extends Exception> void parseJson(JSONObject json) throws E {
        super.parseJson(json);
        parseFailed = false;
        if (json != null) {
            parse(json);
            fromJson(json);
        }
    }

    public void parse(JSONObject json) {
    }

    public void fromJson(JSONObject json) {
    }

    public void markParseFailed() {
        parseFailed = true;
    }

    public void reset() {
        release();
        enabled = false;
        parseFailed = false;
    }
}
