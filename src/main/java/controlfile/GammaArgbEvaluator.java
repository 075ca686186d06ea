/*
 * Blends two ARGB colors for animators, working on colour channels in a gamma-linear space. Each
 * red, green and blue byte is scaled to 0..1 and raised to 2.2, then interpolated by the fraction
 * and raised back to 1/2.2. Alpha is interpolated directly, without the gamma step. The evaluator
 * keeps no state, so the single shared instance can serve any number of animations.
 */
package controlfile;

import android.animation.TypeEvaluator;

/**
 * Gamma ArgbEvaluator
 */
public class GammaArgbEvaluator implements TypeEvaluator<Object> {

    /**
     * Shared instance; evaluate reads only its arguments, so concurrent use needs no locking.
     */
    private static final GammaArgbEvaluator INSTANCE = new GammaArgbEvaluator();
    private static final double GAMMA = 2.2;

    public static GammaArgbEvaluator getInstance() {
        return INSTANCE;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Start and end values must be Integer color ints, or the casts throw ClassCastException.
        int startInt = (Integer) startValue;
        // Alpha skips the gamma power, so it changes linearly with the fraction.
        final float startA = ((startInt >> 24) & 0xff) / 255f;
        final float startR = (float) Math.pow(((startInt >> 16) & 0xff) / 255f,
                GAMMA);
        final float startG = (float) Math.pow(((startInt >> 8) & 0xff) / 255f,
                GAMMA);
        final float startB = (float) Math.pow((startInt & 0xff) / 255f, GAMMA);

        int endInt = (Integer) endValue;
        final float endA = ((endInt >> 24) & 0xff) / 255f;
        final float endR = (float) Math.pow(((endInt >> 16) & 0xff) / 255f,
                GAMMA);
        final float endG = (float) Math.pow(((endInt >> 8) & 0xff) / 255f,
                GAMMA);
        final float endB = (float) Math.pow((endInt & 0xff) / 255f, GAMMA);

        float a = startA + fraction * (endA - startA);
        a *= 255.0f;

        float r = startR + fraction * (endR - startR);
        // Black to white at fraction 0.5: the linear red is 0.5, and pow(0.5, 1/2.2) ≈ 0.730,
        // times 255 gives 186. A plain per-byte blend would give 128.
        r = (float) Math.pow(r, 1 / GAMMA) * 255.0f;

        float g = startG + fraction * (endG - startG);
        g = (float) Math.pow(g, 1 / GAMMA) * 255.0f;

        float b = startB + fraction * (endB - startB);
        b = (float) Math.pow(b, 1 / GAMMA) * 255.0f;

        // Repacks the rounded channels. An alpha of 255 shifted left by 24 yields a negative int,
        // which is the normal form of an opaque ARGB color.
        return (Math.round(a) << 24) | (Math.round(r) << 16)
                | (Math.round(g) << 8) | Math.round(b);
    }

}
