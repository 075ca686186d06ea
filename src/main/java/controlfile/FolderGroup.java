package controlfile;

/**
 * New files of one folder summed for the daily report; the biggest group sorts first.
 */
public class FolderGroup extends DailyListItem implements Comparable<FolderGroup> {
    @Override
    public int compareTo(FolderGroup other) {
        return Long.compare(other.size, size);
    }
}
