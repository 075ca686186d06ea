package controlfile;

import org.json.JSONObject;

/**
 * "size" of a user config: the least size, in MB, of a new file worth the scene. Its condition
 * checks the size of the found file.
 */
public class SizeItem extends UserConfigItem {
    public int size;
    private SizeCondition condition;

    @Override
    public void parse(JSONObject jsonObject) {
        size = jsonObject.optInt("size", size);
        if (condition != null) {
            condition.minSize = size * 1024L * 1024L;
        }
    }

    @Override
    public SceneCondition getCondition() {
        if (condition == null) {
            condition = new SizeCondition(size * 1024L * 1024L);
        }
        return condition;
    }
}
