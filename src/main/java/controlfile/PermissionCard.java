/*
 * Card holding title, summary, button text and image address from JSON, each empty when absent.
 * parseJson always marks it parsed, and PermissionCardRenderer binds exactly these four fields.
 */
package controlfile;

import org.json.JSONObject;

public class PermissionCard extends CmsCardData {
    private String button;
    private String imageUrl;
    private String summary;
    private String title;

    public PermissionCard(String source, JSONObject j) {
        super(source, j);
    }

    @Override
    protected void parseJson(JSONObject j) {
        if (j == null) {
            return;
        }
        this.title = j.optString("title", "");
        this.summary = j.optString("summary", "");
        this.button = j.optString("button", "");
        this.imageUrl = j.optString("image_url", "");
        setParsed(true);
    }

    public String getTitle() {
        return this.title;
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
