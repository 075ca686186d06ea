/*
 * Card with title, summary, button, image and an action string, all empty when absent, plus an
 * isEnabled check that combines the parse result with an app flag.
 */
package controlfile;

import com.jalnolin.clean.pop.AppFlags;

import org.json.JSONObject;

public class FunctionCard extends CmsCardData {
    protected String action;
    protected String button;
    protected String imageUrl;
    protected String summary;
    protected String title;

    public FunctionCard(String source, JSONObject j) {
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
        this.action = j.optString("action", "");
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

    public String getAction() {
        return this.action;
    }

    public boolean isEnabled() {
        if (!isParsed()) {
            return false;
        }
        if ("page@filesend://".equalsIgnoreCase(this.action)) {
            return AppFlags.fileSendEnabled;
        }
        return true;
    }
}
