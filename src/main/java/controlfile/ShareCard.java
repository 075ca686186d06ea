/*
 * Card with summary, button text and image from JSON, each empty when absent, and no title.
 * parseJson always marks it parsed, and ShareCardRenderer may fill a size into the summary.
 */
package controlfile;

import org.json.JSONObject;

public class ShareCard extends CmsCardData {
    private String button;
    private String imageUrl;
    private String summary;

    public ShareCard(String source, JSONObject j) {
        super(source, j);
    }

    @Override
    protected void parseJson(JSONObject j) {
        if (j == null) {
            return;
        }
        this.summary = j.optString("summary", "");
        this.button = j.optString("button", "");
        this.imageUrl = j.optString("image_url", "");
        setParsed(true);
    }

    public String getSummary() {
        return this.summary;
    }

    public String getButton() {
        return this.button;
    }

    public String getImageUrl() {
        return this.imageUrl;
    }
}
