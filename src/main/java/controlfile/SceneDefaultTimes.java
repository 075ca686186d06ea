package controlfile;

import android.util.Pair;

/**
 * Settings of a scene that may run at any time of day, with no limits.
 */
public class SceneDefaultTimes extends CommonSceneSettings {
    public SceneDefaultTimes() {
        timeRangesMinutes.add(new Pair<>(toMinutes("00:00"), toMinutes("24:00")));
        timeRangesText.add(new Pair<>("00:00", "24:00"));
    }
}
