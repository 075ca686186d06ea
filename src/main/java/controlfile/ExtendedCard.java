/*
 * Card with title, summary, button, image and extended title text, each empty when absent;
 * parseJson always marks it parsed. extra is not read from JSON and is set by callers afterwards.
 */
package controlfile;

import org.json.JSONObject;

public class ExtendedCard extends CmsCardData {
    protected String title;
    protected String summary;
    protected String button;
    protected String imageUrl;
    protected String titleExtended;
    /**
     * This initializer is harmless because parseJson never assigns extra; it runs after the base
     * constructor has called parseJson.
     */
    protected String extra = "";

    public ExtendedCard(String source, JSONObject j) {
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
        this.titleExtended = j.optString("title_extended", "");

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

    public String getTitleExtended() {
        return titleExtended;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
