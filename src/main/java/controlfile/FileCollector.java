package controlfile;

import com.manager.fs.FileEntry3;

import java.util.HashMap;

/**
 * Callback that fills a caller-owned map of entries, keyed by long, for the given timePoint.
 */
public interface FileCollector {
    public void collect(HashMap<Long, FileEntry3> fileList, long timePoint);
}
