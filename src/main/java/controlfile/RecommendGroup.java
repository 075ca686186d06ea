package controlfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One entry of the config list: the packages it targets and the recommendations shown for them.
 */
public class RecommendGroup {
    public int id;
    public String[] packageNames;
    public List<RecommendItem> recommends;

    /**
     * "id", "packageName" and "recommends" are all required. A missing key or a bad item throws
     * out of here unchecked and aborts the whole config parse.
     */
    public void fromJson(JSONObject jSONObject) {
        try {
            this.id = jSONObject.getInt("id");
            JSONArray jSONArray = jSONObject.getJSONArray("packageName");
            this.packageNames = new String[jSONArray.length()];
            for (int i = 0; i < jSONArray.length(); i++) {
                this.packageNames[i] = jSONArray.getString(i);
            }
            JSONArray jSONArray2 = jSONObject.getJSONArray("recommends");
            this.recommends = new ArrayList();
            for (int i2 = 0; i2 < jSONArray2.length(); i2++) {
                RecommendItem recommendItem = new RecommendItem();
                recommendItem.fromJson(jSONArray2.getJSONObject(i2));
                this.recommends.add(recommendItem);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        throw (T) th;
    }
}
