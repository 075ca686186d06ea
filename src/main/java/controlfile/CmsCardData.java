/*
 * Base for cards built from one JSON object. The constructor reads the shared keys and then calls
 * the subclass's parseJson, which sets its own fields and decides the parsed flag. A missing type
 * or seq, or any exception that parseJson lets out, is caught here and logged, and it leaves
 * parsed false, so callers should check isParsed before use. Only shown and style can change after
 * construction.
 */
package controlfile;

import com.jalnolin.clean.util.Logger;

import org.json.JSONObject;

public abstract class CmsCardData {

    private boolean parsed;
    private String cardId;

    protected abstract void parseJson(JSONObject json);

    private String source;
    private int seq;
    private String style;
    private String type;
    private boolean shown;
    private boolean userVisible;

    public CmsCardData(String source, JSONObject j) {
        cardId = "";
        seq = 0;
        shown = false;
        parsed = false;
        userVisible = true;

        this.source = source;

        // With null JSON no parsing happens: type and style stay null and parsed stays false.
        if (j != null) {
            try {
                this.type = j.getString("type");
                this.seq = j.getInt("seq");
                this.style = j.optString("style", "default");
                this.cardId = j.optString("card_id", "");
                this.userVisible = j.optBoolean("p_user_visible", true);
                // parseJson runs before subclass field initializers, so any subclass field it
                // assigns must have no initializer of its own, or that value would overwrite it
                // once this constructor returns.
                parseJson(j);
            } catch (Exception e) {
                setParsed(false);
                logParseException(e);
            }
        }
    }

    protected void logParseException(Exception e) {
        setParsed(false);
        e.printStackTrace();
        Logger.e("CmsCardData", "parse error:" + this.source + " seq:" + this.seq + " type:" + this.type + " " + e.toString());
    }

    protected void logParseError(String errorInfo) {
        setParsed(false);
        Logger.e("CmsCardData", "parse error:" + this.source + " seq:" + this.seq + " type:" + this.type + " " + errorInfo);
    }

    public String getCardId() {
        return this.cardId;
    }

    public boolean isParsed() {
        return this.parsed;
    }

    protected void setParsed(boolean parsed) {
        this.parsed = parsed;
    }

    public String getSource() {
        return this.source;
    }

    public String getType() {
        return this.type;
    }

    public String getStyle() {
        return this.style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public int getSeq() {
        return this.seq;
    }

    public boolean isShown() {
        return this.shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public boolean isUserVisible() {
        return this.userVisible;
    }
}
