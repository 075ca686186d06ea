package controlfile;

/**
 * A row of the junk-clean scan: one category being scanned, with what it found.
 */
public class ScanItem extends CleanItem {
    private volatile boolean done;

    public ScanItem(int id) {
        super(id);
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }
}
