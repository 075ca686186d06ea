/*
 * Turns a RecyclerView's vertical scroll position into a 0–1 fraction, and inherits the
 * touch-to-ratio mapping from TouchScrollRatio.
 */
package controlfile;

import android.support.v7.widget.RecyclerView;

public class RecyclerScrollRatio extends TouchScrollRatio {

    public RecyclerScrollRatio(ScrollRange range) {
        super(range);
    }

    @Override
    public float computeRatio(RecyclerView recyclerView) {
        int extent = recyclerView.computeVerticalScrollExtent();
        int range = recyclerView.computeVerticalScrollRange() - extent;
        if (range <= 0) {
            return 0f;
        }
        // For example, range 2000 and extent 500 leave 1500 scrollable; an offset of 750 gives
        // 0.5.
        return (float) recyclerView.computeVerticalScrollOffset() / range;
    }
}
