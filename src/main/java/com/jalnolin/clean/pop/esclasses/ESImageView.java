/*
 * Keeps the drawables and scales set through the setters, each of which requests a redraw. onDraw
 * draws them over the normal image in a fixed order: first the thumbnail, then the bottom-left
 * badge, then the top-right badge. All of them use the shared alpha.
 */
package com.jalnolin.clean.pop.esclasses;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws overlays over its image: a thumbnail inside it (a fraction of its size,
 * centred), a badge in the bottom-left corner and one in the top-right corner. Translucent draws
 * everything half transparent.
 */
public class ESImageView extends ImageView {

    private Drawable thumbnail;
    /**
     * Fraction of the view's width and height. A value of 0 or less hides the thumbnail.
     */
    private float thumbnailScale;
    private Drawable leftCorner;
    private Drawable topCorner;
    private float topCornerScale;
    private boolean translucent;

    public ESImageView(Context context) {
        super(context);
    }

    public ESImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ESImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setThumbnailImage(Drawable drawable, float scale) {
        thumbnail = drawable;
        thumbnailScale = scale;
        invalidate();
    }

    public void setThumbnailDrawable(Drawable drawable, float scale) {
        setThumbnailImage(drawable, scale);
    }

    public void setLeftCornerImage(Drawable drawable) {
        leftCorner = drawable;
        invalidate();
    }

    public void setTopCornerImage(Drawable drawable) {
        setTopCornerImageScaled(drawable, 0f);
    }

    /** scale is the badge size as a fraction of the view's width (0 = its own size). */
    public void setTopCornerImageScaled(Drawable drawable, float scale) {
        topCorner = drawable;
        topCornerScale = scale;
        invalidate();
    }

    public void setTranslucent(boolean translucent) {
        this.translucent = translucent;
        // 128 is about half of 255, so the main image fades like the overlays, which read the same
        // flag in onDraw.
        setImageAlpha(translucent ? 128 : 255);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The overlays are drawn after the image, so they appear on top of it.
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        int alpha = translucent ? 128 : 255;
        if (thumbnail != null && thumbnailScale > 0) {
            // For a 100x80 view and scale 0.5 the thumbnail is 50x40, with bounds (25,20) to
            // (75,60).
            int tw = (int) (w * thumbnailScale), th = (int) (h * thumbnailScale);
            int l = (w - tw) / 2, t = (h - th) / 2;
            thumbnail.setBounds(l, t, l + tw, t + th);
            thumbnail.setAlpha(alpha);
            thumbnail.draw(canvas);
        }
        if (leftCorner != null) {
            // The badge uses its intrinsic size, or a third of the view when it has none, and is
            // capped at half the view. A 30px drawable in a 100px-wide view stays 30 wide, while
            // an 80px one is cut to 50.
            int cw = Math.min(leftCorner.getIntrinsicWidth() > 0 ? leftCorner.getIntrinsicWidth() : w / 3, w / 2);
            int ch = Math.min(leftCorner.getIntrinsicHeight() > 0 ? leftCorner.getIntrinsicHeight() : h / 3, h / 2);
            leftCorner.setBounds(0, h - ch, cw, h);
            leftCorner.setAlpha(alpha);
            leftCorner.draw(canvas);
        }
        if (topCorner != null) {
            // With a positive scale the badge is a square of side w*scale. A 90px-wide view at
            // 0.25 gives a 22x22 badge at (68,0) to (90,22).
            int cw = topCornerScale > 0 ? (int) (w * topCornerScale)
                    : Math.min(topCorner.getIntrinsicWidth() > 0 ? topCorner.getIntrinsicWidth() : w / 3, w / 2);
            int ch = topCornerScale > 0 ? cw
                    : Math.min(topCorner.getIntrinsicHeight() > 0 ? topCorner.getIntrinsicHeight() : h / 3, h / 2);
            topCorner.setBounds(w - cw, 0, w, ch);
            topCorner.setAlpha(alpha);
            topCorner.draw(canvas);
        }
    }
}
