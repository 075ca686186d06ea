/*
 * Holds one batch change as four values fixed at construction: the kind, the event mask, the
 * affected items and an error flag. The getters return them unchanged, and the item list is kept
 * as the caller passed it.
 */
package controlfile;

import java.util.List;

/**
 * Several file items changed at once. Kind 1 = create, 2 = delete; mask 256 = create, 8 = delete.
 */
public class BatchEvent {
    private final int kind;
    private final int eventMask;
    private final List<ScannedFile> items;
    private final boolean error;

    public BatchEvent(int kind, int eventMask, List<ScannedFile> items, boolean error) {
        this.kind = kind;
        this.eventMask = eventMask;
        this.items = items;
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    public List<ScannedFile> getItems() {
        return items;
    }

    public int getKind() {
        return kind;
    }

    public int getEventMask() {
        return eventMask;
    }
}
