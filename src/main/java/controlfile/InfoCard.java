/*
 * A FunctionCard that is never enabled, whatever its action or parse result.
 */
package controlfile;

import org.json.JSONObject;

public class InfoCard extends FunctionCard {
    public InfoCard(String source, JSONObject j) {
        super(source, j);
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
