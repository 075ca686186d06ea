/*
 * Scales the head_layout view of a ViewPager page vertically by its swipe position, anchored at
 * the view's bottom center. The scale runs from full height when the page is centered down to 0.9
 * when it is one page or more away. Pages without that view are left untouched.
 */
package com.jalnolin.clean.pop.app.openscreenad;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;

public class PageScaleTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        View main = page.findViewById(R.id.head_layout);
        if (main == null) {
            return;
        }

        float w = main.getWidth();
        float h = main.getHeight();

        main.setPivotX(w / 2f);
        main.setPivotY(h);

        float scaleMin = 0.9f;
        float scaleMax = 1.0f;
        if (position < -1f) {
            main.setScaleY(scaleMin);
        } else if (position <= 0) {
            // The scale is linear in distance: position -0.5 gives 0.5 * 0.1 + 0.9 = 0.95.
            float scaleFactor = (1 - Math.abs(position)) * (scaleMax - scaleMin) + scaleMin;
            main.setScaleY(scaleFactor);
        } else if (position <= 1) {
            float scaleFactor = (1 - Math.abs(position)) * (scaleMax - scaleMin) + scaleMin;
            main.setScaleY(scaleFactor);
        } else {
            main.setScaleY(scaleMin);
        }
    }
}
