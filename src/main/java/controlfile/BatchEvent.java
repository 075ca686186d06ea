package controlfile;

import java.util.List;

/**
 * Several file items changed at once. Kind 1 = create, 2 = delete; mask 256 = create, 8 = delete.
 */
public class BatchEvent {
    private final int kind;
    private final int eventMask;
    private final List<FileItem5> items;
    private final boolean error;

    public BatchEvent(int kind, int eventMask, List<FileItem5> items, boolean error) {
        this.kind = kind;
        this.eventMask = eventMask;
        this.items = items;
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    public List<FileItem5> getItems() {
        return items;
    }

    public int getKind() {
        return kind;
    }

    public int getEventMask() {
        return eventMask;
    }
}
