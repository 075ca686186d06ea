/*
 * Card with no content of its own: any non-null JSON marks it parsed, while null JSON leaves it
 * unparsed.
 */
package controlfile;

import org.json.JSONObject;

public class BlankCard extends CmsCardData {
    public BlankCard(String source, JSONObject j) {
        super(source, j);
    }

    @Override
    protected void parseJson(JSONObject j) {
        setParsed(true);
    }
}
