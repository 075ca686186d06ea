/*
 * Animates an ImageView through property animators on its scale and Y rotation. Every start goes
 * through stopAnimation first, so at most one animator runs and the animator field refers to it.
 * playFirstAnimation chains into an endless pulse when its turn completes. stopAnimation cancels
 * and resets the transform, and detaching from the window calls it.
 */
package com.jalnolin.clean.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The premium crown of the tab bar: it pulses to draw the eye to the premium offer.
 */
public class CrownView extends ImageView {
    private Animator animator;

    public CrownView(Context context) {
        super(context);
    }

    public CrownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CrownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Pulses repeatCount more times after the first (-1: until stopped). */
    public void playAnimation(int repeatCount) {
        // Resets scale and rotation so each pulse starts from size 1.
        stopAnimation();
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, 1f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 1f, 1.2f, 1f));
        pulse.setDuration(800);
        // Each cycle lasts 800 ms. The 400 ms delay applies only before the first cycle, not
        // between repeats.
        pulse.setStartDelay(400);
        // With repeatCount 2 the pulse plays three times, and any negative value repeats until
        // cancelled.
        pulse.setRepeatCount(repeatCount < 0 ? ValueAnimator.INFINITE : repeatCount);
        pulse.setRepeatMode(ValueAnimator.RESTART);
        animator = pulse;
        pulse.start();
    }

    /** The first showing: a turn with a bounce, then the regular pulse. */
    public void playFirstAnimation() {
        stopAnimation();
        ObjectAnimator turn = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(ROTATION_Y, 0f, 360f),
                PropertyValuesHolder.ofFloat(SCALE_X, 0.6f, 1f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 0.6f, 1f));
        turn.setDuration(700);
        turn.addListener(new android.animation.AnimatorListenerAdapter() {
            // Cancelling an animator also calls onAnimationEnd, so this flag keeps a cancelled
            // turn from starting the pulse.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator a) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator a) {
                if (!cancelled) {
                    playAnimation(-1);
                }
            }
        });
        animator = turn;
        turn.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            // The turn's listener runs during cancel and sees the cancelled flag, so no new pulse
            // starts here.
            animator.cancel();
            animator = null;
        }
        // Cancel leaves the view at whatever values the animator had reached, so the transform is
        // set back explicitly.
        setScaleX(1f);
        setScaleY(1f);
        setRotationY(0f);
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }
}
