/*
 * Both methods pass on to DrawableTintHelper.setTint, which skips null and tints without wrapping
 * or mutating.
 */
package controlfile;

import android.graphics.drawable.Drawable;

/** Tints a drawable in place. */
public class DrawableTinter {

    public static void tint(Drawable drawable, int color) {
        setTint(drawable, color);
    }

    public static void setTint(Drawable drawable, int color) {
        DrawableTintHelper.setTint(drawable, color);
    }
}
