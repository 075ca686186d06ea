package filter;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

/**
 * Passes entries last modified between min and max (milliseconds); -1 leaves that end open.
 */
public class TimeRangeFilter implements FileEntryFilter {
    private final long min;
    private final long max;

    public TimeRangeFilter(long min, long max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public boolean accept(CommonFileEntry file) {
        long time = file.getLastModified();
        return (min < 0 || time >= min) && (max < 0 || time <= max);
    }
}
