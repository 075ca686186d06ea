package controlfile;

import android.util.Pair;

public class SceneSchedule {
    public SceneTimesConfig window = new SceneTimesConfig();

    public SceneSchedule() {
        initWindow();
    }

    /**
     * Back to the built-in window (used when the remote settings cannot be read).
     */
    public void reset() {
        this.window = new SceneTimesConfig();
        initWindow();
    }

    /**
     * Appends a range on each call, so calling this again adds a second 07:00 to 24:00 range.
     */
    public void initWindow() {
        this.window.timeInterval = 10;
        this.window.timesPerDay = -1;
        this.window.timeRangesMinutes.add(new Pair(this.window.toMinutes("07:00"), this.window.toMinutes("24:00")));
    }
}
