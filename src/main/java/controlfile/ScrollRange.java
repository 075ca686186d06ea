package controlfile;

/**
 * The span a fast-scroller handle moves in: from min to max (pixels).
 */
public interface ScrollRange {
    float getMin();

    float getMax();
}
