/*
 * Holds one change as an immutable value made by one of two constructors: the four-argument one
 * builds a normal event with error false and no payload, and the one-argument one builds an error
 * event whose kind and mask are 0 and whose path and job are null.
 */
package controlfile;

/**
 * One change reported by the scanner: kind 1 = create, 2 = delete (mask 8), 3 = removed from the
 * store; an error event carries only a payload.
 */
public class ChangeEvent {
    private final int kind;
    private final int eventMask;
    private final String path;
    private final Job job;
    private final boolean error;
    private final Object payload;

    public ChangeEvent(int kind, int eventMask, String path, Job job) {
        this.kind = kind;
        this.eventMask = eventMask;
        this.path = path;
        this.job = job;
        this.error = false;
        this.payload = null;
    }

    /**
     * Callers should check isError before reading kind, path or job, because here they are blank.
     */
    public ChangeEvent(Object payload) {
        this.kind = 0;
        this.eventMask = 0;
        this.path = null;
        this.job = null;
        this.error = true;
        this.payload = payload;
    }

    public boolean isError() {
        return error;
    }

    public Object getPayload() {
        return payload;
    }

    public Job getJob() {
        return job;
    }

    public String getPath() {
        return path;
    }

    public int getKind() {
        return kind;
    }

    public int getEventMask() {
        return eventMask;
    }
}
