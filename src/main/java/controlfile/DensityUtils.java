/*
 * Converts dp to pixels, reads the screen size, tints drawables and decodes bitmaps from an app
 * resource or from a media file's embedded picture. Every method is static; the only state is the
 * two screen fields, and the four dp helpers share one rounding rule.
 */
package controlfile;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.DisplayMetrics;
import android.view.View;


/** dp/px conversion, screen size, drawable tinting and small bitmap loading. */
public class DensityUtils {

    public static int screenWidth;
    public static int screenHeight;

    static {
        // Filled once at class load from the system display metrics, so no Context is needed.
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    public static int dpToPx(Context context, float dp) {
        // Without a Context the system metrics stand in; adding 0.5 before the cast rounds to
        // nearest, so 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        float density = (context != null ? context.getResources() : Resources.getSystem()).getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** A tinted copy of the drawable (the original and others sharing its state are left alone). */
    public static Drawable tintDrawable(Drawable drawable, int color) {
        if (drawable == null) return null;
        Drawable d = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(d, color);
        return d;
    }

    public static Drawable tint(Drawable drawable, int color) {
        return tintDrawable(drawable, color);
    }

    /** The view's bounds on screen. */
    public static Rect getViewBounds(View view) {
        int[] loc = new int[2];
        view.getLocationOnScreen(loc);
        // Before layout the width and height are zero, giving an empty rect at the view's
        // position.
        return new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
    }

    public static Bitmap loadBitmap(int resId) {
        Context c = ContextHolder.get();
        // Null when ContextHolder has no Context.
        return c == null ? null : BitmapFactory.decodeResource(c.getResources(), resId);
    }

    /** The picture embedded in a media file (album art), scaled to fit size x size; null if none. */
    public static Bitmap loadBitmap(String mediaPath, int size) {
        if (mediaPath == null) return null;
        MediaMetadataRetriever r = new MediaMetadataRetriever();
        try {
            r.setDataSource(mediaPath);
            byte[] art = r.getEmbeddedPicture();
            if (art == null) return null;
            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first decode reads only the picture's dimensions, no pixels.
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(art, 0, art.length, o);
            // The sample doubles while one more halving still leaves a side at least size:
            // 1000x800 with size 200 stops at 4 (1000/8 = 125 and 800/8 = 100 both fall under
            // 200), decoding about 250x200.
            int sample = 1;
            while (size > 0 && (o.outWidth / (sample * 2) >= size || o.outHeight / (sample * 2) >= size)) sample *= 2;
            o.inJustDecodeBounds = false;
            o.inSampleSize = sample;
            Bitmap b = BitmapFactory.decodeByteArray(art, 0, art.length, o);
            // That 250x200 is still wider than 200, so it becomes exactly 200x200; a size of zero
            // or less skips both sampling and scaling.
            if (b != null && size > 0 && (b.getWidth() > size || b.getHeight() > size)) {
                b = Bitmap.createScaledBitmap(b, size, size, true);
            }
            return b;
        } finally {
            try {
                // Errors from release() are swallowed so they cannot mask the result or an earlier
                // exception.
                r.release();
            } catch (Exception ignored) {
            }
        }
    }
}
