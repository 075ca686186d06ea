/*
 * Card promoting an app. Text, image, package name, download URL, a market number and three colour
 * strings are read from JSON, with empty strings and 0 as defaults, and parseJson always marks it
 * parsed. RecommendCardRenderer uses the package name to choose the button text and uses the
 * colours only for the s03 layout.
 */
package controlfile;

import org.json.JSONObject;

public class RecommendCard extends CmsCardData {
    private String button;
    private String downloadUrl;
    private String imageUrl;
    /**
     * market defaults to 0 when the key is missing or not numeric.
     */
    private int market;
    private String packageName;
    private String title;
    private String titleExtended;
    private String summary;
    private String buttonColor;
    private String buttonTitleColor;
    private String titleColor;

    public RecommendCard(String source, JSONObject j) {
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
        // The JSON key is "package". An empty value makes the renderer show the card's own button
        // text instead of an open or install label.
        this.packageName = j.optString("package", "");
        this.titleExtended = j.optString("title_extended", "");
        this.downloadUrl = j.optString("download_url", "");
        this.market = j.optInt("market", 0);
        this.buttonColor = j.optString("button_color", "");
        this.buttonTitleColor = j.optString("button_title_color", "");
        this.titleColor = j.optString("title_color", "");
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

    public String getPackageName() {
        return this.packageName;
    }

    public String getTitleExtended() {
        return this.titleExtended;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public int getMarket() {
        return this.market;
    }

    public String getButtonColor() {
        return this.buttonColor;
    }

    public String getButtonTitleColor() {
        return this.buttonTitleColor;
    }

    public String getTitleColor() {
        return this.titleColor;
    }
}
