/*
 * Contract for filling a long-keyed file entry map, given a time point.
 */
package controlfile;

import com.manager.fs.CommonFileEntry;

import java.util.HashMap;

public interface FileCollector {
    public void collect(HashMap<Long, CommonFileEntry> fileList, long timePoint);
}
