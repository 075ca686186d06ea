/*
 * Card data that requires pid, ad_delay and ad_day_limit in its JSON and counts as parsed only for
 * the styles s011 and s012. If a required key is missing, a getter throws. The exception is
 * rethrown unchanged, so the base constructor's catch logs it and leaves the card unparsed.
 */
package controlfile;

import org.json.JSONObject;

public class AdCard extends CmsCardData {
    private int adDelay;
    private int adDayLimit;
    private String pid;
    public boolean adShown = false;

    public AdCard(String source, JSONObject j) {
        super(source, j);
    }

    @Override
    protected void parseJson(JSONObject j) {
        try{
            if (j == null) {
                return;
            }
            this.pid = j.getString("pid");
            this.adDelay = j.getInt("ad_delay");
            this.adDayLimit = j.getInt("ad_day_limit");
            // Any other style keeps parsed false and logs the style, even though all three values
            // were already read.
            if (getStyle().equals("s011") || getStyle().equals("s012")) {
                setParsed(true);
            } else {
                super.logParseError("style error");
            }
        }catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public String getPid() {
        return this.pid;
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
