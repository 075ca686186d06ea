/*
 * Card with a lock id, title, summary, button text, image and a show-new flag read from JSON, with
 * empty strings and false as defaults. parseJson always marks it parsed, and UnlockCardRenderer
 * binds it.
 */
package controlfile;

import org.json.JSONObject;

public class LockCard extends CmsCardData {
    private String lockId;
    private String title;
    private String summary;
    private String button;
    private String imageUrl;
    private boolean showNew;

    public LockCard(String source, JSONObject j) {
        super(source, j);
    }

    @Override
    protected void parseJson(JSONObject j) {
        if (j == null) {
            return;
        }
        this.lockId = j.optString("lock_id", "");
        this.title = j.optString("title", "");
        this.summary = j.optString("summary", "");
        this.button = j.optString("button", "");
        this.imageUrl = j.optString("image_url", "");
        // show_new defaults to false, so the flag is set only when the key is present and true.
        this.showNew = j.optBoolean("show_new", false);
        setParsed(true);
    }

    public String getLockId() {
        return this.lockId;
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

    public boolean isShowNew() {
        return this.showNew;
    }
}
