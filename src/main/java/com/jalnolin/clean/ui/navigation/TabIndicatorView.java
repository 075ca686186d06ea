/*
 * Draws a sliding tab indicator: a 1 dp line along the bottom plus a half-width highlighted block
 * whose left edge is halfWidth × (position + offset). The rectangles are sized once, on the first
 * draw, from the view's width and height at that moment. setIndicatorPosition stores a new
 * position and fraction and requests a redraw.
 */
package com.jalnolin.clean.ui.navigation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.jalnolin.clean.ui.theme.ThemeManager;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DensityUtils;

public class TabIndicatorView extends View {
    /**
     * Both colours come from the theme once, at construction.
     */
    Paint normalPaint, selectedPaint;
    Rect otherRect, bottomLine, selectedRect;
    int viewWidth = -1, viewHeight = -1, position = 0;
    float offset = 0.0f;
    int halfWidth;

    private void initPaints() {
        normalPaint = new Paint();
        normalPaint.setColor(ThemeManager.getInstance().getThemeColor(R.color.multi_window_tab_indicator_normal));
        selectedPaint = new Paint();
        selectedPaint.setColor(ThemeManager.getInstance().getThemeColor(R.color.multi_window_tab_indicator_selected));
    }

    public TabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // selectedRect doubles as the first-draw flag, so the sizes measured here are kept for all
        // later draws.
        if (selectedRect == null) {
            viewWidth = getWidth();
            viewHeight = getHeight();
            halfWidth = viewWidth / 2;
            selectedRect = new Rect();
            selectedRect.left = 0;
            selectedRect.top = 0;
            selectedRect.bottom = viewHeight;
            selectedRect.right = halfWidth;
            otherRect = new Rect();
            otherRect.left = 0;
            otherRect.top = 0;
            otherRect.bottom = viewHeight;
            otherRect.right = 0;
            int lineHeight = DensityUtils.dpToPx(getContext(), 1.0f);
            bottomLine = new Rect(0, viewHeight - lineHeight, viewWidth, viewHeight);
        }

        // For example, width 400 gives halfWidth 200, and position 1 with offset 0.5 puts the
        // selected block at 300 to 500 and otherRect at 0 to 100.
        int selectedLeft = (int) (halfWidth * (position + offset));
        selectedRect.left = selectedLeft;
        selectedRect.right = selectedRect.left + halfWidth;
        // otherRect is painted in the selected colour and runs from 0 to one half-width left of
        // the selected block.
        otherRect.right = selectedRect.left - halfWidth;
        canvas.drawRect(bottomLine, normalPaint);
        canvas.drawRect(selectedRect, selectedPaint);
        canvas.drawRect(otherRect, selectedPaint);
    }

    /**
     * offset is added to position, so fractional values place the block between tab slots.
     */
    public void setIndicatorPosition(int position, float offset) {
        try {
            this.position = position;
            this.offset = offset;
            invalidate();
        } catch(Exception e) {
        }
    }
}
