package controlfile;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

/** Tints a drawable in place. */
public class DrawableTinter {

    public static void tint(Drawable drawable, int color) {
        setTint(drawable, color);
    }

    public static void setTint(Drawable drawable, int color) {
        if (drawable != null) DrawableCompat.setTint(drawable, color);
    }
}
