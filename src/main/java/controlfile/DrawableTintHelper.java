package controlfile;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/** Wraps a drawable so it can be tinted, and tints it. */
public class DrawableTintHelper {

    public static Drawable wrap(Drawable drawable) {
        return drawable == null ? null : DrawableCompat.wrap(drawable);
    }

    public static void setTint(Drawable drawable, int color) {
        if (drawable != null) DrawableCompat.setTint(drawable, color);
    }
}
