package controlfile;

import com.manager.fs.util.SizeFormatter;

/**
 * One row of the daily new-file report: its place in the list, its name and the size of its new
 * files.
 */
public class DailyListItem {
    public int index;
    public String name;
    public long size;

    /** The place shown to the user, counting from 1. */
    public String formatIndex() {
        return String.valueOf(index + 1);
    }

    public String formatSize() {
        return SizeFormatter.formatSize(size);
    }
}
