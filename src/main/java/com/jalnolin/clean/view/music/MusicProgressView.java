/*
 * Draws a circular progress ring over the image. setProgress turns a position and duration into a
 * sweep angle and schedules a redraw, and onDraw strokes that arc clockwise from the top.
 */
package com.jalnolin.clean.view.music;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.filemanager.explorer.exmanager.exfile.R;

public class MusicProgressView extends AppCompatImageView {

    private Paint progressPaint;
    private final RectF arcBounds;
    private float sweepAngle;

    public MusicProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Resources res = getResources();

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(res.getColor(R.color.music_library_player_progress_color));
        int progressStrokeSize = res.getDimensionPixelSize(R.dimen.music_progress_stroke_width);

        progressPaint.setStrokeWidth(progressStrokeSize);
        // The arc box is a square of the dp_51 resource size, inset by half the stroke width on
        // each side so the thick stroke is not clipped.
        int viewSize = res.getDimensionPixelSize(R.dimen.dp_51);
        int doubleCanvasPadding = progressStrokeSize / 2;
        arcBounds = new RectF(doubleCanvasPadding, doubleCanvasPadding,
                viewSize - doubleCanvasPadding, viewSize - doubleCanvasPadding);
    }

    /**
     * Set the progress value for the progress ring.
     *
     * @param progress The current progress
     * @param duration The total duration
     */
    public void setProgress(long progress, long duration) {
        // For example, 30000 of 120000 gives 90 degrees. A progress at or past the duration is
        // capped at 360, and zero or negative values give an empty ring.
        if (progress > 0 && duration > 0) {
            if (progress >= duration) {
                sweepAngle = 360.0f; //this value is used for canvas.drawArc
            } else {
                sweepAngle = 360.0f * progress / duration; //this value is used for canvas.drawArc
            }
        } else {
            sweepAngle = 0.0f;
        }
        // postInvalidate, unlike invalidate, may be called from a non-UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A start angle of -90 begins at twelve o'clock, and useCenter false draws only the arc,
        // not a pie slice.
        canvas.drawArc(arcBounds, -90, sweepAngle, false, progressPaint);
    }
}
