/*
 * Maps a touch's y position to a ratio within a ScrollRange, leaving subclasses to compute the
 * scroll ratio.
 */
package controlfile;

import android.view.MotionEvent;

public abstract class TouchScrollRatio implements TouchRatioProvider {

    private final ScrollRange range;

    public TouchScrollRatio(ScrollRange range) {
        this.range = range;
    }

    @Override
    public float computeTouchRatio(MotionEvent event) {
        float y = event.getY();
        if (y <= range.getMin()) {
            return 0f;
        } else if (y >= range.getMax()) {
            return 1f;
        } else {
            // Divides by max, not by max − min; with max 400, y 100 gives 0.25.
            return y / range.getMax();
        }
    }

}
