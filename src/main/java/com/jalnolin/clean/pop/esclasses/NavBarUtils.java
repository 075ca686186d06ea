package com.jalnolin.clean.pop.esclasses;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;

/**
 * Size of the system navigation bar of an activity's display.
 */
public class NavBarUtils {
    private final Activity activity;

    public NavBarUtils(Activity activity) {
        this.activity = activity;
    }

    /**
     * Thickness in pixels of the navigation bar (the part of the real display the app window
     * cannot use); 0 when there is none.
     */
    public int getHeight() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point usable = new Point();
        if (Build.VERSION.SDK_INT >= 17) {
            display.getRealSize(real);
        } else {
            return 0;
        }
        display.getSize(usable);
        return Math.max(0, Math.max(real.x - usable.x, real.y - usable.y));
    }
}
