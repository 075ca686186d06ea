package controlfile;

import filter.SizeRangeFilter;
import filter.TimeRangeFilter;

/**
 * Filters that pass entries whose size or date lies in a range; a negative end is open.
 */
public class RangeFilters {

    /** Size in bytes between from and to. */
    public static class SizeRange extends SizeRangeFilter {
        public SizeRange(long from, long to) {
            super(from, to);
        }
    }

    /** Last-modified time (milliseconds) between from and to. */
    public static class DateRange extends TimeRangeFilter {
        public DateRange(long from, long to) {
            super(from, to);
        }
    }
}
