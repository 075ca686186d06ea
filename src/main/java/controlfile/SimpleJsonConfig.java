/*
 * ConfigSection subclass that adds nothing; parseJson only delegates to the base.
 */
package controlfile;

import org.json.JSONObject;

public class SimpleJsonConfig extends ConfigSection {

    public SimpleJsonConfig() {
    }

    @Override
    public void parseJson(JSONObject data) {
        super.parseJson(data);
    }

}
