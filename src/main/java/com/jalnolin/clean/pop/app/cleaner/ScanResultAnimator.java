/*
 * Plays the switch from scan progress to the scan result in two stages. First, over 500 ms, the
 * progress ring and its text shrink to 70 %, fade out and rotate about the Y axis back to 0
 * degrees. When that ends, the result image slides up into place, and the size text and
 * description text slide and fade in half a second later. endAction is posted 10 ms after the
 * description text finishes.
 */
package com.jalnolin.clean.pop.app.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.jalnolin.clean.ui.view.ScanProgressView;
import com.filemanager.explorer.exmanager.exfile.R;

/**
 * 扫描结束后，进度图标翻转切换为结果视图的动画
 */

public class ScanResultAnimator {

    public static void animateScanEnd(final Activity activity, com.jalnolin.clean.view.ScanHead scanHeadInterface, final Runnable endAction) {
        // Returns silently when the activity, head or progress view is missing, and likewise below
        // when any result view is missing. In those cases endAction is never run.
        if (activity == null || scanHeadInterface == null) {
            return;
        }
        final ScanProgressView progressView = scanHeadInterface.getScanProgressView();

        if (progressView == null) {
            return;
        }

        progressView.finishProgress();

        final View progressTxt = activity.findViewById(R.id.ll_progress_txt);
        final View endImg = activity.findViewById(R.id.end_img);
        final View endMemText = activity.findViewById(R.id.end_mem_text);
        final View endDescText = activity.findViewById(R.id.end_desc_text);

        if (progressTxt == null || endImg == null || endMemText == null || endDescText == null) {
            return;
        }

        // The result views are made visible at alpha 0, so they are laid out and have real heights
        // by the time the second stage reads them.
        endImg.setVisibility(View.VISIBLE);
        endMemText.setVisibility(View.VISIBLE);
        endDescText.setVisibility(View.VISIBLE);

        progressView.stopProgress();

        progressTxt.setAlpha(1);
        endImg.setAlpha(0);
        endMemText.setAlpha(0);
        endDescText.setAlpha(0);

        // Starting angles for the flip. The update listener scales them to 0 as the fade
        // completes.
        progressTxt.setRotationY(90);
        progressView.setRotationY(180);

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();

                // Example: at value 0.5, alpha is 0.5, scale is 0.85, and the text and ring are
                // turned 45 and 90 degrees.
                float alpha = 1 - value;
                float scale = alpha * 0.3f + 0.7f;

                //scale icon
                progressTxt.setScaleX(scale);
                progressTxt.setScaleY(scale);
                progressView.setScaleX(scale);
                progressView.setScaleY(scale);

                //alpha
                progressTxt.setAlpha(alpha);
                progressView.setAlpha(alpha);

                //rotation
                progressTxt.setRotationY(90 * alpha);
                progressView.setRotationY(180 * alpha);
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                //计算位移量
                int halfHeightOfEndImg = endImg.getHeight() / 2;
                int pixelSize = activity.getResources().getDimensionPixelSize(R.dimen.scan_end_mem_text_offset);
                int halfHeightOfEndMemText = endMemText.getHeight() / 2 + activity.getResources().getDimensionPixelSize(R.dimen.scan_end_desc_text_offset);

                // Each view starts displaced: the image half its height lower, the size text
                // pixelSize higher, and the description higher by half the size text's height plus
                // an offset. Each translationYBy below moves it back to 0.
                float translationY = halfHeightOfEndImg;
                float memTextTranslationY = -pixelSize;
                float descTextTranslationY = -halfHeightOfEndMemText;

                endImg.setTranslationY(translationY);
                endMemText.setTranslationY(memTextTranslationY);
                endDescText.setTranslationY(descTextTranslationY);
                endImg.setAlpha(1);

                // The image slides up for 1 s with deceleration while the texts wait 500 ms, then
                // slide and fade in over 1 s.
                ViewCompat.animate(endImg).translationYBy(-halfHeightOfEndImg).setDuration(1000L).setInterpolator(new DecelerateInterpolator(1.2f)).start();
                ViewCompat.animate(endMemText).translationYBy(pixelSize).alpha(1.0f).setStartDelay(500L).setDuration(1000L).start();
                ViewCompat.animate(endDescText).translationYBy(halfHeightOfEndMemText).alpha(1.0f).setStartDelay(500L).setDuration(1000L).setListener(new ViewPropertyAnimatorListener() {
                    @Override
                    public void onAnimationStart(View v) {

                    }

                    @Override
                    public void onAnimationCancel(View v) {

                    }

                    @Override
                    public void onAnimationEnd(View v) {
                        // Chained to the description text, which ends last, about 1.5 s into this
                        // stage.
                        endImg.postDelayed(endAction,10);
                    }
                }).start();
            }
        });
        valueAnimator.setDuration(500);
        valueAnimator.start();
    }
}
