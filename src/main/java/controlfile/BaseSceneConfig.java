/*
 * Base scene setting holding a mode and a code; mode 1 means enabled, and subclasses override
 * parse.
 */
package controlfile;

import org.json.JSONObject;

public class BaseSceneConfig {

    public int mode;
    public int code;

    public BaseSceneConfig() {
        mode = 0;
    }

    protected void parse(JSONObject jsonObject) {

    }

    public boolean isEnabled() {
        return mode == 1;
    }
}
