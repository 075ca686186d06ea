/*
 * Static helpers for packed ARGB colors: alpha compositing, sRGB to XYZ conversion for relative
 * luminance and contrast ratio, a search for the lowest foreground alpha that meets a contrast
 * target, and RGB/HSL round trips. contrastRatio first composites a translucent foreground with
 * blendColors. It then compares luminances from relativeLuminance, which fills a per-thread
 * scratch array through getTempXyz and colorToXyz. minAlphaForContrast calls withAlpha and
 * contrastRatio repeatedly. Backgrounds passed to the contrast methods must be fully opaque.
 */
package controlfile;

import android.graphics.Color;

public final class ColorUtils {

    /**
     * Composites foreground over background. Example: white at alpha 128 over opaque black gives alpha 255
     * and channels 128.
     */
    public static int blendColors(int foreground, int background) {

        int ao = Color.alpha(background);
        int ai = Color.alpha(foreground);

        // Output alpha is a + b − ab on a 0..255 scale, so an opaque background (ao 255) always
        // yields 255; contrastRatio relies on this when it composites onto its opaque background.
        int a = alphaComposite(ai, ao);
        int r = blendChannel(Color.red(foreground), Color.alpha(foreground),
                Color.red(background), Color.alpha(background), a);

        int g = blendChannel(Color.green(foreground), Color.alpha(foreground),
                Color.green(background), Color.alpha(background), a);

        int b = blendChannel(Color.blue(foreground), Color.alpha(foreground),
                Color.blue(background), Color.alpha(background), a);

        int out = Color.argb(a, r, g, b);

        return out;
    }

    private static int alphaComposite(int ai, int ao) {
        // Integer division truncates: ai 128 over ao 128 gives 255 − 127*127/255 = 255 − 63 = 192.
        return 0xFF - (0xFF - ao) * (0xFF - ai) / 0xFF;
    }

    private static int blendChannel(int ci, int ai, int co, int ao, int a) {
        // The foreground channel is weighted by its alpha and the background channel by its alpha
        // times the remaining coverage (255 − ai). Both are divided by a*255 to give a straight
        // value, and a zero output alpha returns 0 instead of dividing by zero. White at 128 over
        // opaque black: (255*255*128 + 0)/(255*255) = 128.
        return a == 0? 0 : (ci * 0xFF * ai + co * ao * (0xFF - ai)) / (a * 0xFF);
    }

    /**
     * Per-thread scratch buffer for relativeLuminance, so calls allocate nothing and threads never
     * share the array; it is fully overwritten before each read.
     */
    private static final ThreadLocal<double[]> TEMP_XYZ = new ThreadLocal<>();

    public static double relativeLuminance(final int color) {
        final double[] result = getTempXyz();
        colorToXyz(color, result);
        // Y from rgbToXyz is on a 0..100 scale, so this gives 0 for black and 1.0 for white.
        return result[1] / 100;
    }


    public static double contrastRatio(int foreground, int background) {
        // The background enters the luminance comparison as-is, so any alpha below 255 throws.
        if (Color.alpha(background) != 255) {
            throw new IllegalArgumentException("background can not be translucent: #"
                    + Integer.toHexString(background));
        }
        if (Color.alpha(foreground) < 255) {
            // If the foreground is translucent, composite the foreground over the background
            foreground = ColorUtils.blendColors(foreground, background);
        }
        // The 0.05 term keeps the ratio finite for black: white against black gives 1.05 / 0.05 =
        // 21, and identical colors give 1.
        final double foregroundLuminance = relativeLuminance(foreground) + 0.05;
        final double backgroundLuminance = relativeLuminance(background) + 0.05;
        // Now return the lighter luminance divided by the darker luminance
        return Math.max(foregroundLuminance, backgroundLuminance) / Math.min(foregroundLuminance, backgroundLuminance);
    }

    public static int minAlphaForContrast(final int foregroundColor,
                                          final int backgroundColor,
                                          final float minContrastRatio) {
        if (Color.alpha(backgroundColor) != 255) {
            throw new IllegalArgumentException("background can not be translucent: #"
                    + Integer.toHexString(backgroundColor));
        }

        // The fully opaque foreground is tested first; if even that misses the target, -1 is
        // returned and no search runs.
        final int testForegroundColor = ColorUtils.withAlpha(foregroundColor, 255);

        double testRatio = ColorUtils.contrastRatio(testForegroundColor, backgroundColor);

        if (testRatio < minContrastRatio) {
            return -1;
        }

        // maxAlpha always holds an alpha that passed (255 passed above), and minAlpha holds one
        // that failed or 0. The gap halves each step (255, 128, 64 … 1 within eight steps), so the
        // iteration cap is not what ends the loop.
        int numIterations = 0;
        int minAlpha = 0;
        int maxAlpha = 255;

        // binary search over the alpha range
        while (numIterations <= 10
                && (maxAlpha - minAlpha) > 1) {

            // Figure out the middle alpha value
            final int testAlpha = (minAlpha + maxAlpha) / 2;

            final int testForeground = ColorUtils.withAlpha(foregroundColor, testAlpha);
            testRatio = ColorUtils.contrastRatio(testForeground, backgroundColor);

            if (testRatio < minContrastRatio) {
                minAlpha = testAlpha;
            } else {
                maxAlpha = testAlpha;
            }

            numIterations++;
        }

        // The smallest tested alpha whose composite met minContrastRatio, given that contrast
        // rises with alpha.
        return maxAlpha;
    }


    public static void rgbToHsl(int r,
                                int g,
                                int b,
                                float[] outHsl) {
        final float rf = r / 255f;
        final float gf = g / 255f;
        final float bf = b / 255f;

        final float max = Math.max(rf, Math.max(gf, bf));
        final float min = Math.min(rf, Math.min(gf, bf));
        final float deltaMaxMin = max - min;

        float h;
        final float s;
        float l = (max + min) / 2f;

        if (max == min) {
            // Monochromatic
            h = s = 0f;
        } else {
            if (max == rf) {
                // Hue sector in sixths of the circle, picked by the largest channel; it is
                // negative when blue exceeds green, and the wrap below corrects that.
                h = ((gf - bf) / deltaMaxMin) % 6f;
            } else if (max == gf) {
                h = ((bf - rf) / deltaMaxMin) + 2f;
            } else {
                h = ((rf - gf) / deltaMaxMin) + 4f;
            }

            // Chroma divided by the largest chroma possible at this lightness: pure red (max 1,
            // min 0, l 0.5) gives 1 / (1 − 0) = 1.
            s = deltaMaxMin / (1f - Math.abs(2f * l - 1f));
        }

        // Sectors become degrees, wrapped into 0..360: pure blue is sector 4, giving 240; r 255, g
        // 0, b 128 gives about −30.1, then 329.9.
        h = (h * 60f) % 360f;
        if (h < 0) {
            h += 360f;
        }

        outHsl[0] = clamp(h, 0f, 360f);
        outHsl[1] = clamp(s, 0f, 1f);
        outHsl[2] = clamp(l, 0f, 1f);
    }


    public static void colorToHsl(int color, float[] outHsl) {
        rgbToHsl(Color.red(color), Color.green(color), Color.blue(color), outHsl);
    }


    public static int hslToColor(float[] hsl) {
        final float h = hsl[0];
        final float s = hsl[1];
        final float l = hsl[2];

        // c is chroma, m is added to every channel, and x is the middle channel within the
        // segment. Red (h 0, s 1, l 0.5) gives c 1, m 0 and x 0, so the result is 255, 0, 0.
        final float c = (1f - Math.abs(2 * l - 1f)) * s;
        final float m = l - 0.5f * c;
        final float x = c * (1f - Math.abs((h / 60f % 2f) - 1f));

        // Hues below 360 map to segments 0..5; exactly 360, the top of rgbToHsl's clamp, gives 6
        // and is handled like 5.
        final int hueSegment = (int) h / 60;

        int r = 0, g = 0, b = 0;

        switch (hueSegment) {
            case 0:
                r = Math.round(255 * (c + m));
                g = Math.round(255 * (x + m));
                b = Math.round(255 * m);
                break;
            case 1:
                r = Math.round(255 * (x + m));
                g = Math.round(255 * (c + m));
                b = Math.round(255 * m);
                break;
            case 2:
                r = Math.round(255 * m);
                g = Math.round(255 * (c + m));
                b = Math.round(255 * (x + m));
                break;
            case 3:
                r = Math.round(255 * m);
                g = Math.round(255 * (x + m));
                b = Math.round(255 * (c + m));
                break;
            case 4:
                r = Math.round(255 * (x + m));
                g = Math.round(255 * m);
                b = Math.round(255 * (c + m));
                break;
            case 5:
            case 6:
                r = Math.round(255 * (c + m));
                g = Math.round(255 * m);
                b = Math.round(255 * (x + m));
                break;
        }

        // Clamped so that s or l outside 0..1 still yields channels in 0..255.
        r = clamp(r, 0, 255);
        g = clamp(g, 0, 255);
        b = clamp(b, 0, 255);

        return Color.rgb(r, g, b);
    }


    public static int withAlpha(int color,
                                int alpha) {
        if (alpha < 0 || alpha > 255) {
            throw new IllegalArgumentException("alpha must be between 0 and 255.");
        }
        // Keeps the RGB bytes and replaces the top byte: 0xFF112233 with alpha 0x80 becomes
        // 0x80112233.
        return (color & 0x00ffffff) | (alpha << 24);
    }


    public static void colorToXyz(final int color, final double[] outXyz) {
        rgbToXyz(Color.red(color), Color.green(color), Color.blue(color), outXyz);
    }

    public static void rgbToXyz(final int r,
                                final int g,
                                final int b,
                                final double[] outXyz) {
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }

        final double sr = r / 255.0;
        final double sg = g / 255.0;
        final double sb = b / 255.0;
        // sRGB decoding: values below 0.04045 lie on the linear segment and the rest follow the
        // 2.4 power curve, giving linear light for the matrix below.
        final double lr = (sr < 0.04045) ? (sr / 12.92) : Math.pow((sr + 0.055) / 1.055, 2.4);
        final double lg = (sg < 0.04045) ? (sg / 12.92) : Math.pow((sg + 0.055) / 1.055, 2.4);
        final double lb = (sb < 0.04045) ? (sb / 12.92) : Math.pow((sb + 0.055) / 1.055, 2.4);

        outXyz[0] = 100 * (lr * 0.4124 + lg * 0.3576 + lb * 0.1805);
        // The Y weights sum to 1.0, so white gives Y 100; relativeLuminance reads only this
        // component.
        outXyz[1] = 100 * (lr * 0.2126 + lg * 0.7152 + lb * 0.0722);
        outXyz[2] = 100 * (lr * 0.0193 + lg * 0.1192 + lb * 0.9505);
    }

    /**
     * The array is created on a thread's first use and reused after that.
     */
    private static double[] getTempXyz() {
        double[] result = TEMP_XYZ.get();
        if (result == null) {
            result = new double[3];
            TEMP_XYZ.set(result);
        }
        return result;
    }

    private static float clamp(float v, float min, float max) {
        return v < min ? min : (v > max ? max : v);
    }

    private static int clamp(int v, int min, int max) {
        return v < min ? min : (v > max ? max : v);
    }
}
