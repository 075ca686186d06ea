/*
 * Card with title, summary, image and extended title text, each empty when absent; parseJson
 * always marks it parsed. Unlike ExtendedCard it reads no button, and extra is left for callers to
 * set after construction.
 */
package controlfile;

import org.json.JSONObject;

public class ImageTitleCard extends CmsCardData {
    protected String title;
    protected String summary;
    protected String imageUrl;
    protected String titleExtended;
    /**
     * This initializer is harmless because parseJson does not assign extra, and initializers run
     * after the base constructor.
     */
    protected String extra = "";

    public ImageTitleCard(String source, JSONObject j) {
        super(source, j);
    }

    @Override
    protected void parseJson(JSONObject j) {
        if (j == null) {
            return;
        }
        this.title = j.optString("title", "");
        this.summary = j.optString("summary", "");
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
