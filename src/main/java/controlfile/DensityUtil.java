/*
 * A null drawable gives null; otherwise a mutated, wrapped copy is tinted and returned.
 */
package controlfile;

import android.graphics.drawable.Drawable;

/** Same job as DensityUtils.tintDrawable. */
public class DensityUtil {

    public static Drawable tintDrawable(Drawable drawable, int color) {
        return DensityUtils.tintDrawable(drawable, color);
    }
}
