package controlfile;

import org.json.JSONObject;

/** Base of a remotely configured value. */
public class ConfigItem {

    /** Set once parseJson has run. */
    public boolean configLoaded;

    public ConfigItem() {
    }

    /**
     * Reads the item from its JSON. Subclasses read their keys after calling super; an override
     * may declare JSONException (the type parameter only carries it to such callers).
     */
    public <E extends Exception> void parseJson(JSONObject json) throws E {
        configLoaded = true;
    }

    /** Drops what was read. */
    public void release() {
        configLoaded = false;
    }
}
