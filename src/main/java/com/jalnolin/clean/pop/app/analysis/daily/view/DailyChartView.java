/*
 * Custom View that draws a donut-style pie chart of percentages, with one highlighted slice and
 * its value printed in the middle. draw runs five steps in a fixed order: outer ring, inner
 * rectangle, slices, center bitmap, value text. Geometry is built lazily during the first draw and
 * reset by onSizeChanged, so later steps rely on the rectangles and center that earlier steps
 * create. onMeasure forces a square whose side is capped at twice the default size and, when set,
 * at maxSize. Callers feed data with setData or setPercentageArray and move the highlight with
 * setSelectedIndex, which redraws.
 */
package com.jalnolin.clean.pop.app.analysis.daily.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.filemanager.explorer.exmanager.exfile.R;

import java.text.DecimalFormat;

public class DailyChartView extends View {

    /**
     * Start and end colours of each slice's sweep gradient, as six-digit RGB hex without '#' so an
     * alpha prefix can be added; slices past the last pair reuse it.
     */
    private String[][] gradientColors;
    /**
     * At most one decimal, trailing zero dropped: 3.0 prints "3" and 4.56 prints "4.6".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#.#");
    private PaintFlagsDrawFilter drawFilter;
    private RectF outerRect;
    private RectF innerRect;
    private RectF bitmapRect;
    private int diameter;
    private int radius;
    /**
     * Percent values (0 to 100), each drawn as an arc of value * 3.6 degrees; stored by reference
     * as passed in.
     */
    private float[] percentages;
    /**
     * Starts at 0; setSelectedIndex only accepts indexes below the array length.
     */
    private int selectedIndex;
    private int innerRadius;

    private Paint ringPaint;
    private Paint borderPaint;
    private Paint fillPaint;
    private Paint sliceBorderPaint;
    private Paint selectedBorderPaint;

    private TextPaint valuePaint;
    private TextPaint unitPaint;
    private Bitmap centerBitmap;

    private PointF center;
    private int defaultSizeRes = R.dimen.dp_184;
    /**
     * 0 means no cap beyond the default-based limit in onMeasure.
     */
    private int maxSize;

    private String ringColor = "#1affffff";
    private int ringWidthRes = R.dimen.dp_1;
    private int innerMarginRes = R.dimen.dp_6;
    private int borderWidthRes = R.dimen.dp_1;
    private String borderColor = "#ffffff";
    private int centerImageRes = R.drawable.img_top_round120;
    private String textColor = "#ffffff";
    private int valueTextSizeRes = com.filemanager.explorer.exmanager.exfile.R.dimen.daily_chart_value_text_size;
    private int unitTextSizeRes = com.filemanager.explorer.exmanager.exfile.R.dimen.daily_chart_unit_text_size;

    private String selectedColor = "#332274e6";
    private String sliceBorderColor = "#33ffffff";
    private int sliceBorderWidthRes = R.dimen.dp_1;
    /**
     * Concatenated as text in front of the hex colours, so it becomes the two alpha hex digits: 33
     * turns "ffe14c" into "#33ffe14c".
     */
    private int sliceAlpha = 33;

    public DailyChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaints();
    }

    /**
     * Paints depend only on resources, not on size, so they are built once in the constructor
     * while the geometry waits for the first draw.
     */
    private void initPaints() {
        // Ring paint
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStrokeWidth(toPixelSize(ringWidthRes));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(parseColor(ringColor));
        ringPaint.setStrokeCap(Paint.Cap.ROUND);

        // Border paint
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStrokeWidth(toPixelSize(borderWidthRes));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(parseColor(borderColor));
        borderPaint.setStrokeCap(Paint.Cap.ROUND);

        // Text paints
        valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        valuePaint.setColor(parseColor(textColor));
        valuePaint.setTextSize(toPixelSize(valueTextSizeRes));
        unitPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        unitPaint.setColor(parseColor(textColor));
        unitPaint.setTextSize(toPixelSize(unitTextSizeRes));

        // Adds anti-aliasing and bitmap filtering when drawing the center image
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        sliceBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        sliceBorderPaint.setStyle(Paint.Style.STROKE);
        sliceBorderPaint.setStrokeWidth(toPixelSize(sliceBorderWidthRes));
        sliceBorderPaint.setColor(parseColor(sliceBorderColor));
        sliceBorderPaint.setAntiAlias(true);
        sliceBorderPaint.setStrokeCap(Paint.Cap.ROUND);

        selectedBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedBorderPaint.setStyle(Paint.Style.STROKE);
        selectedBorderPaint.setStrokeWidth(toPixelSize(sliceBorderWidthRes));
        selectedBorderPaint.setColor(parseColor(selectedColor));
        selectedBorderPaint.setAntiAlias(true);
        selectedBorderPaint.setStrokeCap(Paint.Cap.ROUND);

        gradientColors = new String[][]{
                {"ffe14c", "ffaa33"},
                {"4cffc3", "33bbff"},
                {"ff724c", "ff3333"},
                {"91f261", "00cc22"},
                {"f261ea", "ad00cc"},
                {"ffffff", "e5e5e5"}
        };
    }


    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.drawColor(Color.TRANSPARENT);

        // Order matters: drawRing creates outerRect and center, prepareInnerRect derives innerRect
        // from outerRect, and the later steps draw with both.
        drawRing(canvas);
        prepareInnerRect(canvas);
        drawSlices(canvas);
        drawCenterImage(canvas);
        drawSelectedValue(canvas);
    }

    private void drawRing(Canvas canvas) {
        // Geometry is computed from the width at the first draw after a size change. For example,
        // width 186 gives diameter 184, radius 92, and an outer rect from 1 to 184.
        if (outerRect == null) {
            diameter = getWidth() - 2;
            // Integer division: width 187 gives diameter 185 and radius 92.
            radius = diameter / 2;
            outerRect = new RectF();
            outerRect.left = 1;
            outerRect.top = 1;
            outerRect.right = diameter;
            outerRect.bottom = diameter;
            center = new PointF(outerRect.centerX(), outerRect.centerY());
        }
        canvas.drawCircle(center.x, center.y, radius, ringPaint);
    }

    private void prepareInnerRect(Canvas canvas) {
        if (innerRect == null) {
            // With the outer rect spanning 1 to 184 and a 6px margin, the inner rect spans 7 to
            // 178 and innerRadius is 85.
            int margin = toPixelSize(innerMarginRes);

            innerRect = new RectF();
            innerRect.left = outerRect.left + margin;
            innerRect.top = outerRect.top + margin;
            innerRect.right = outerRect.right - margin;
            innerRect.bottom = outerRect.bottom - margin;
            innerRadius = (int) (innerRect.right - innerRect.left) / 2;
        }
    }

    private void drawSlices(Canvas canvas) {
        if (percentages == null) {
            return;
        }
        canvas.save();
        // Rotating -90 degrees moves angle 0 from three o'clock to twelve, so the first slice
        // starts at the top and slices run clockwise.
        canvas.rotate(-90, center.x, center.y);
        float startAngle = 0;
        for (int index = 0; index < percentages.length; index++) {
            // 25 percent sweeps 90 degrees; zero or negative values are skipped without moving
            // startAngle.
            float sweepAngle = (percentages[index] * 360 / 100);
            if (sweepAngle > 0) {
                // Index 6 and beyond clamp to the last, white-to-grey pair.
                int colorIndex = index >= gradientColors.length ? gradientColors.length - 1 : index;
                String[] colors = gradientColors[colorIndex];
                String colorFrom, colorTo;
                RectF rectF;
                // The selected slice is drawn full-size and opaque, the others inset and translucent
                if (index == selectedIndex) {
                    colorFrom = "#" + colors[0];
                    colorTo = "#" + colors[1];
                    rectF = outerRect;
                } else {
                    colorFrom = "#" + sliceAlpha + colors[0];
                    colorTo = "#" + sliceAlpha + colors[1];
                    rectF = innerRect;
                }

                // The gradient is centred on the chart and spans the full circle, so each slice
                // shows only the stretch of the gradient under its own angles.
                SweepGradient sweepGradient = new SweepGradient(center.x, center.y, parseColor(colorFrom), parseColor(colorTo));
                fillPaint.setShader(sweepGradient);
                if (index == selectedIndex) {
                    // The selected slice gets its border first and the fill over it; the others
                    // get the fill first and the translucent border on top.
                    canvas.drawArc(rectF, startAngle, sweepAngle, true, selectedBorderPaint);
                }
                canvas.drawArc(rectF, startAngle, sweepAngle, true, fillPaint);
                if (index != selectedIndex) {
                    canvas.drawArc(rectF, startAngle, sweepAngle, true, sliceBorderPaint);
                }
                // Only drawn slices advance the start angle, so the arcs stay contiguous.
                startAngle = (startAngle + sweepAngle);
            }
        }
        // Undoes the rotation so the bitmap and text are drawn upright.
        canvas.restore();
    }

    private void drawCenterImage(Canvas canvas) {
        // The bitmap is decoded at the first draw after a size change. Half its width is used for
        // both axes, centring a square on the chart centre.
        if (centerBitmap == null || centerBitmap.isRecycled()) {
            centerBitmap = BitmapFactory.decodeResource(getResources(), centerImageRes);
            int halfSize = centerBitmap.getWidth() / 2;

            bitmapRect = new RectF();
            bitmapRect.left = center.x - halfSize;
            bitmapRect.top = center.y - halfSize;
            bitmapRect.right = center.x + halfSize;
            bitmapRect.bottom = center.y + halfSize;
        }

        // The filter stays set on the canvas for the text drawn next as well.
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(centerBitmap, bitmapRect.left, bitmapRect.top, null);
    }

    private void drawSelectedValue(Canvas canvas) {
        // Below 0.1 shows "0.1", above 10 rounds to a whole number (12.6 shows "13"), and anything
        // else gets one decimal (4.56 shows "4.6").
        float percentage = getSelectedPercentage();
        String value;
        if (percentage < 0.1f) {
            value = String.valueOf(0.1f);
        } else if (percentage > 10f) {
            value = String.valueOf(Math.round(percentage));
        } else {
            value = decimalFormat.format(percentage);
        }

        float textHeight = valuePaint.descent() - valuePaint.ascent();
        float valueWidth = valuePaint.measureText(value);
        float unitWidth = unitPaint.measureText("%");

        // Text height over 2 minus descent puts the vertical middle of the glyphs on center.y.
        float textOffset = (textHeight / 2) - valuePaint.descent();
        // The value and "%" are centred as one string, and the percent sign starts where the value
        // ends.
        float totalOffset = (valueWidth + unitWidth) / 2;
        canvas.drawText(value, center.x - totalOffset, center.y + textOffset, valuePaint);
        canvas.drawText("%", center.x - totalOffset + valueWidth, center.y + textOffset, unitPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Nulling the cached geometry and bitmap forces the next draw to rebuild them for the new
        // width; the old bitmap is dropped, not recycled.
        outerRect = null;
        innerRect = null;
        centerBitmap = null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int defaultSize = toPixelSize(defaultSizeRes);
        int width = widthSize;
        // With a default of 184px, an offered width of 500 is capped at 368, and with maxSize 184
        // it becomes 184; height always equals width.
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            width = defaultSize;
        }
        if (width > defaultSize * 2) {
            width = defaultSize * 2;
        }
        if (this.maxSize != 0 && width > this.maxSize) {
            width = this.maxSize;
        }
        setMeasuredDimension(width, width);
    }

    private int parseColor(String colorStr) {
        return Color.parseColor(colorStr);
    }

    private int toPixelSize(int sizeRes) {
        return getResources().getDimensionPixelSize(sizeRes);
    }

    public void setData(float[] percentages, int selectedIndex) {
        // Data is set first, since setSelectedIndex rejects any index while no array is set; only
        // setSelectedIndex triggers a redraw.
        setPercentageArray(percentages);
        setSelectedIndex(selectedIndex);
    }

    /**
     * Does not redraw on its own.
     */
    public void setPercentageArray(float[] percentages) {
        this.percentages = percentages;
    }

    public void setSelectedIndex(int index) {
        // Ignored when no data is set or the index is past the end of the array.
        if (percentages == null || index >= percentages.length) {
            return;
        }
        this.selectedIndex = index;
        invalidate();
    }


    /**
     * Returns 0 when no data is set, which drawSelectedValue shows as 0.1.
     */
    private float getSelectedPercentage() {
        if (percentages != null && selectedIndex < percentages.length) {
            return percentages[selectedIndex];
        } else {
            return 0;
        }
    }

    public void setMaxSizeRes(int res) {
        setMaxSize(toPixelSize(res));
    }

    /**
     * A non-zero size is also written into the layout params as both width and height; 0 only
     * clears the cap and leaves the layout params alone.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
        if (this.maxSize != 0) {
            ViewGroup.LayoutParams lp = getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(this.maxSize, this.maxSize);
            } else {
                lp.width = lp.height = this.maxSize;
            }
            setLayoutParams(lp);
        }
    }

}
