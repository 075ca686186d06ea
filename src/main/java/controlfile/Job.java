package controlfile;

/**
 * A unit of work the scanner reports on; carries the store record loaded for it.
 */
public class Job {
    private Object record;

    public void setRecord(Object record) {
        this.record = record;
    }

    public Object getRecord() {
        return record;
    }
}
