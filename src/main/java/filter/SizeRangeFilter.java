package filter;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

/**
 * Passes entries whose size (bytes) lies between min and max; -1 leaves that end open.
 */
public class SizeRangeFilter implements FileEntryFilter {
    private final long min;
    private final long max;

    public SizeRangeFilter(long min, long max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean accept(CommonFileEntry file) {
        long size = file.getSize();
        return (min < 0 || size >= min) && (max < 0 || size <= max);
    }
}
