package controlfile;

import com.manager.fs.FileEntry3;
import com.manager.fs.FileFilter2;

/**
 * Filters that pass entries whose size or date lies in a range; a negative end is open.
 */
public class RangeFilters {

    static boolean inRange(long value, long from, long to) {
        return (from < 0 || value >= from) && (to < 0 || value <= to);
    }

    /** Size in bytes between from and to. */
    public static class SizeRange implements FileFilter2 {
        private final long from;
        private final long to;

        public SizeRange(long from, long to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public boolean accept(FileEntry3 file) {
            return inRange(file.getSize(), from, to);
        }
    }

    /** Last-modified time (milliseconds) between from and to. */
    public static class DateRange implements FileFilter2 {
        private final long from;
        private final long to;

        public DateRange(long from, long to) {
            this.from = from;
            this.to = to;
        }

        @Override
        public boolean accept(FileEntry3 file) {
            return inRange(file.getLastModified(), from, to);
        }
    }
}
