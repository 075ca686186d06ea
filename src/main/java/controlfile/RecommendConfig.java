/*
 * Parses the recommendation config JSON: once JsonConfig.fromJson has handled the object, each
 * entry of the "list" array becomes a RecommendGroup, in order. Any failure, checked or not,
 * reaches the caller through rethrow.
 */
package controlfile;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendConfig extends JsonConfig {
    public List<RecommendGroup> groups;

    @Override
    public void fromJson(JSONObject json) {
        try {
            super.fromJson(json);
            JSONArray list = json.getJSONArray("list");
            // groups is replaced on every call, so a second parse never appends to the groups of
            // an earlier one.
            this.groups = new ArrayList();
            for (int i = 0; i < list.length(); i++) {
                RecommendGroup recommendGroup = new RecommendGroup();
                recommendGroup.fromJson(list.getJSONObject(i));
                this.groups.add(recommendGroup);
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
