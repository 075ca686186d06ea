/*
 * Reads one recommendation group: its integer id, the "packageName" array of packages it applies
 * to, and the "recommends" array, parsed item by item into RecommendItem. Every field is required,
 * and a missing or mistyped one escapes via rethrow.
 */
package controlfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendGroup {
    public int id;
    public String[] packageNames;
    public List<RecommendItem> recommends;

    public void fromJson(JSONObject json) {
        try {
            this.id = json.getInt("id");
            JSONArray packageArray = json.getJSONArray("packageName");
            // Sized from the JSON array so there is one slot per entry; an empty array gives a
            // group that matches no package.
            this.packageNames = new String[packageArray.length()];
            for (int i = 0; i < packageArray.length(); i++) {
                this.packageNames[i] = packageArray.getString(i);
            }
            JSONArray recommendArray = json.getJSONArray("recommends");
            this.recommends = new ArrayList();
            for (int i = 0; i < recommendArray.length(); i++) {
                RecommendItem recommendItem = new RecommendItem();
                recommendItem.fromJson(recommendArray.getJSONObject(i));
                this.recommends.add(recommendItem);
            }
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
