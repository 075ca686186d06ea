/*
 * Callbacks for path queries, batched file events and single change events.
 */
package controlfile;

public interface EventSink {
    void onPath(PathQuery query);
    void onBatch(BatchEvent event);
    void onChange(ChangeEvent event);
}
