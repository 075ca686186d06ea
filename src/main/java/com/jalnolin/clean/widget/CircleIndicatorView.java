/*
 * Draws one dot per real page and follows a ViewPager through its page-change callbacks. Positions
 * are taken modulo the real page count, so an endless pager maps back onto the dots.
 */
package com.jalnolin.clean.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of dots for the pages of a (possibly endless) pager; the dot of the current real page is
 * drawn in the current colour.
 */
public class CircleIndicatorView extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    private int count;
    private int current;
    /**
     * Defaults: half-transparent white for the other dots, opaque white for the current one.
     */
    private int normalColor = 0x80ffffff;
    private int currentColor = 0xffffffff;
    private final float radius;
    private final float gap;

    public CircleIndicatorView(Context context) {
        this(context, null);
    }

    public CircleIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 8 * density;
    }

    public void setViewPager(ViewPager pager, int realCount) {
        if (viewPager != null) {
            // The old pager is unhooked first, so a swapped-out pager does not keep moving the
            // dots.
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        count = realCount;
        // Pager item 7 with 3 real pages marks dot 1; with a count of 0 nothing is drawn.
        current = realCount > 0 ? pager.getCurrentItem() % realCount : 0;
        pager.addOnPageChangeListener(this);
        requestLayout();
        invalidate();
    }

    public void setColors(int normalColor, int currentColor) {
        this.normalColor = normalColor;
        this.currentColor = currentColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Dots plus the gaps between them: 3 dots at density 2 (radius 6, gap 16) give 36 + 32 =
        // 68 px, plus padding.
        int w = (int) (count * 2 * radius + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) (2 * radius) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (count <= 0) {
            return;
        }
        float total = count * 2 * radius + (count - 1) * gap;
        // Starts at the first dot's centre, with the whole row centred across the width.
        float x = (getWidth() - total) / 2 + radius;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? currentColor : normalColor);
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Ignored until a pager with pages is set, which avoids a modulo by zero.
        if (count > 0) {
            current = position % count;
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
