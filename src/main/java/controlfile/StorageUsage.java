/*
 * Carries the result of a new-file analysis: the day's total new bytes, storage capacity, chart
 * percentages and the folder groups behind them.
 */
package controlfile;

import com.manager.fs.util.SizeFormatter;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.List;

public class StorageUsage {
    private static final DecimalFormat PERCENT_FORMAT = new DecimalFormat("#.##%");

    public long totalNewSize;
    public long storageTotal;
    public float[] percents;
    public boolean grouped;

    private List<FolderGroup> groups;

    public String formatPercent() {
        // DecimalFormat's % pattern multiplies by 100, so 1 GB new over 8 GB total gives "12.5%".
        return PERCENT_FORMAT.format(totalNewSize / (double) storageTotal);
    }

    public String formatSize() {
        return SizeFormatter.formatSize(totalNewSize);
    }

    public void setGroups(List<FolderGroup> groups) {
        this.groups = groups;
    }

    public List<FolderGroup> getGroups() {
        // Never returns null; unset groups read as an empty list.
        return groups == null ? Collections.<FolderGroup>emptyList() : groups;
    }
}
