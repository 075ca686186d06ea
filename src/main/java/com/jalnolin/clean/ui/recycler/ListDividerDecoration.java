/*
 * Draws a horizontal line dividerHeight pixels tall under every attached RecyclerView child, and
 * can also draw one above the first child. getItemOffsets reserves that height below each item,
 * and above adapter position 0 when enabled, so the lines sit in gaps instead of over content.
 * Color and height start as the list_divider resource color and 1 px, and the setters change them
 * for later draws.
 */
package com.jalnolin.clean.ui.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import androidx.appcompat.R;

import controlfile.DensityUtils;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {
    private Context context;
    private Drawable divider;
    private int dividerHeight;
    private int defaultHeight = 1;
    private Drawable defaultDivider;
    private boolean drawFirstDivider = false;

    public ListDividerDecoration(Context context) {
        this.context = context;

        defaultDivider = new ColorDrawable(context.getResources().getColor(com.filemanager.explorer.exmanager.exfile.R.color.list_divider));
        divider = defaultDivider;
        dividerHeight = defaultHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            if (drawFirstDivider) {
                if (i == 0) {
                    divider.setBounds(left, child.getTop() - dividerHeight, right, child.getTop());
                    divider.draw(c);
                }
            }

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Example: a child with bottom 100, bottomMargin 4 and dividerHeight 2 gets a line
            // from y 104 to y 106.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + dividerHeight;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (drawFirstDivider) {
            if (position == 0) {
                // Position 0 gets space above and below so both of its lines fit.
                outRect.set(0, dividerHeight, 0, dividerHeight);
            } else {
                outRect.set(0, 0, 0, dividerHeight);
            }
        } else {
            outRect.set(0, 0, 0, dividerHeight);
        }
    }



    /**
     * 设置分割线颜色
     *
     * @param color
     */
    public void setDividerColor(int color) {
        // Replaces the drawable, so the resource default is no longer used from the next draw on.
        divider = new ColorDrawable(color);
    }

    /**
     * 设置分割线的高度
     *
     * @param dividerHeight
     */
    public void setDividerHeight(int dividerHeight) {
        // Negative values are ignored and the old height is kept; accepted values are dp converted
        // by DensityUtils.dp2px, while the 1 px default is used as raw pixels.
        if (dividerHeight >= 0) {
            this.dividerHeight = DensityUtils.dp2px(context, dividerHeight);
        }
    }

    public void setDrawFirstDivider(boolean drawFirstDivider) {
        this.drawFirstDivider = drawFirstDivider;
    }
}
