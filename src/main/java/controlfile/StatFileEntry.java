/*
 * Both constructors only pass their arguments to AnalyzedFile. The added fields have plain setters
 * with no range checks, so any value is stored exactly as given.
 */
package controlfile;

import com.manager.fs.CommonFileEntry;

/**
 * An AnalyzedFile that also carries a timestamp, mode and order, all 0 until set. It converts to a
 * StatFileItem.
 */
public class StatFileEntry extends AnalyzedFile {
    private long timestamp;

    private int mode,order;

    public StatFileEntry(String directory, String name, long length,long lastModified) {
        super(directory, name, length,lastModified);
    }

    public StatFileEntry(String path, long length,long lastModified) {
        super(path, length,lastModified);
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMode(int mode){
        this.mode = mode;
    }

    public int getMode(){
        return mode;
    }

    public void setOrder(int order){
        this.order = order;
    }

    public int getOrder(){
        return order;
    }

    @Override
    public CommonFileEntry toFileSystemItem() {
        // Only the File reaches the StatFileItem; the timestamp, mode and order fields are not
        // passed to it.
        return new StatFileItem(getFile());
    }
}
