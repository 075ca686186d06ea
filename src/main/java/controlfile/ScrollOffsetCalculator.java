/*
 * Multiplies a ratio by the range's maximum and clamps the result between min and max; with max
 * 200 and min 20, a ratio of 0.05 gives 20.
 */
package controlfile;

public class ScrollOffsetCalculator {
    private final ScrollRange range;

    public ScrollOffsetCalculator(ScrollRange range) {
        this.range = range;
    }

    public float scale(float ratio) {
        float size = ratio * range.getMax();
        return Math.max(range.getMin(), Math.min(size, range.getMax()));
    }
}
