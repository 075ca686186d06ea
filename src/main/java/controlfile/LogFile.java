package controlfile;

import com.manager.fs.BaseFileEntry;

/**
 * A file on a cloud drive or FTP server as it appears in the recent-files log; time is when it was
 * added (0 or -1 when unknown).
 */
public class LogFile extends BaseFileEntry {
    public long time;

    public LogFile(String path, long time) {
        super(path);
        this.time = time;
    }
}
