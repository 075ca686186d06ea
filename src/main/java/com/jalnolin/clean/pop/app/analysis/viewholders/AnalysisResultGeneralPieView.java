/*
 * Draws a ring chart on the square that fits the view's shorter side: coloured arcs from the data
 * set through setColorAndData, with a rounded percent text centred over them. The last data value
 * is the total that every other value is measured against, so the list holds the parts followed by
 * one total. A part is drawn only if there is a colour at the same index. Each setColorAndData
 * call triggers a redraw.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A ring chart: each value with a colour is drawn as its share of the last value (the total),
 * and the percent is written in the middle.
 */
public class AnalysisResultGeneralPieView extends View {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private List<Integer> colors = new ArrayList<Integer>();
    private List<Long> data = new ArrayList<Long>();
    /**
     * This is the text shown in the middle. The caller supplies it; it is not worked out from
     * data, so it need not match the drawn arcs.
     */
    private float percent;

    public AnalysisResultGeneralPieView(Context context) {
        this(context, null);
    }

    public AnalysisResultGeneralPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
    }

    public void setColorAndData(List<Integer> colors, List<Long> data, float percent) {
        this.colors = colors;
        this.data = data;
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0 || data.isEmpty()) {
            return;
        }
        // The stroke is an eighth of the side, and the oval is inset by half the stroke so the
        // ring stays inside the view. For a 200 by 160 view: size is 160 and the stroke is 20, so
        // the oval spans 30 to 170 across and 10 to 150 down.
        float stroke = size / 8f;
        arcPaint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2f;
        float top = (getHeight() - size) / 2f + stroke / 2f;
        oval.set(left, top, left + size - stroke, top + size - stroke);
        long total = data.get(data.size() - 1);
        // Arcs start at -90 degrees, the top of the ring, and follow one another clockwise. Each
        // sweep is 360 times the part over the total, so a part of 25 out of 100 sweeps 90
        // degrees.
        float start = -90f;
        if (total > 0) {
            for (int i = 0; i < colors.size() && i < data.size() - 1; i++) {
                float sweep = 360f * data.get(i) / total;
                arcPaint.setColor(colors.get(i));
                canvas.drawArc(oval, start, sweep, false, arcPaint);
                start += sweep;
            }
        }
        textPaint.setTextSize(size / 6f);
        // Ascent is negative, so subtracting half of ascent plus descent lowers the baseline until
        // the glyphs' middle sits on the view's centre. Math.round turns 42.6 into 43%.
        canvas.drawText(Math.round(percent) + "%", getWidth() / 2f,
                getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
