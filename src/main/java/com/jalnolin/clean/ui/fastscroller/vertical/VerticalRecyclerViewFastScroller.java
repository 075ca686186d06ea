/*
 * Tracks a 0..1 scroll ratio through the listener that the caller adds to the RecyclerView via
 * getOnScrollListener, and draws a handle at that ratio. Dragging maps the finger's height to an
 * adapter position and scrolls the list there. Touches are ignored until setRecyclerView supplies
 * a list that has an adapter. The view becomes visible when scrolling starts, and nothing here
 * hides it again.
 */
package com.jalnolin.clean.ui.fastscroller.vertical;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical fast scroller beside a RecyclerView: a handle that follows the list's scroll
 * position and scrolls the list when dragged. It shows while the list scrolls.
 */
public class VerticalRecyclerViewFastScroller extends View {
    private RecyclerView recyclerView;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float ratio;
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView rv, int dx, int dy) {
            // Range is the scrollable distance; with a range of 3000, an extent of 1000 and an
            // offset of 1000, the ratio is 1000/2000 = 0.5.
            int range = rv.computeVerticalScrollRange() - rv.computeVerticalScrollExtent();
            ratio = range > 0 ? (float) rv.computeVerticalScrollOffset() / range : 0;
            invalidate();
        }

        @Override
        public void onScrollStateChanged(RecyclerView rv, int newState) {
            if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                setVisibility(VISIBLE);
            }
        }
    };

    public VerticalRecyclerViewFastScroller(Context context) {
        this(context, null);
    }

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x80808080);
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView.OnScrollListener getOnScrollListener() {
        return scrollListener;
    }

    private int handleHeight() {
        // One eighth of the height, but never less than 1px.
        return Math.max(getHeight() / 8, 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = handleHeight();
        // The top stays within 0..height-h; with a height of 800 the handle is 100, and a ratio of
        // 0.5 puts the top at 350.
        float top = ratio * (getHeight() - h);
        canvas.drawRect(0, top, getWidth(), top + h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // The ratio is clamped to 0..1, and dividing by at least 1 avoids a division by zero
            // before layout.
            float r = Math.max(0f, Math.min(1f, event.getY() / Math.max(getHeight(), 1)));
            int count = recyclerView.getAdapter().getItemCount();
            if (count > 0) {
                // With r 0.5 and 100 items the target is position 50; r 1.0 gives 100, which is
                // clamped to 99.
                recyclerView.scrollToPosition(Math.min(count - 1, (int) (r * count)));
            }
            ratio = r;
            invalidate();
            return true;
        }
        // ACTION_UP is consumed, while other actions such as cancel are not.
        return action == MotionEvent.ACTION_UP;
    }
}
