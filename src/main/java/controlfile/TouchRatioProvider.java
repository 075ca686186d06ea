/*
 * Adds mapping a touch event to a ratio on top of scroll-ratio mapping.
 */
package controlfile;

import android.view.MotionEvent;

public interface TouchRatioProvider extends ScrollRatioProvider {

    float computeTouchRatio(MotionEvent event);
}
