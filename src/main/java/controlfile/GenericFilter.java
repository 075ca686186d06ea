/*
 * Passes each scanned path on to all registered callbacks, with no category, paths, items or state
 * of its own. Callbacks are held in a copy-on-write list, so dispatchResult can run while other
 * threads add or remove callbacks.
 */
package controlfile;

import com.jalnolin.clean.cleaner.scandisk.ScanResult;
import com.jalnolin.clean.util.Logger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scanning filter does nothing except adding/removing callbacks and passing scanned
 * paths on to them.
 *
 */
public class GenericFilter implements ScanFilter {

    private CopyOnWriteArrayList<ScanCallback> callbacks = new CopyOnWriteArrayList<ScanCallback>();

    public GenericFilter() {
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public void reset() {
    }

    @Override
    public List<String> getPaths() {
        return null;
    }

    @Override
    public void dispatchResult(ScanResult fResult) {
        // Only the path of the result reaches callbacks. Its entries and size are ignored here.
        for (ScanCallback callback : callbacks) {
            callback.onScanPath(fResult.path);
        }
    }

    @Override
    public void cancel() {
    }

    /**
     * Registers nothing. Only addCallback puts a callback into the list that dispatchResult walks.
     */
    @Override
    public void attachCallback(ScanCallback callback) {
    }

    /**
     * Null callbacks are dropped, so dispatchResult never calls through a null.
     */
    @Override
    public void addCallback(ScanCallback callback) {
        if (callback == null) {
            return;
        }
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(ScanCallback callback) {
        Logger.e("GenericFilter", "remove callback:" + callback);
        callbacks.remove(callback);
    }

    @Override
    public CleanItem getRootItem() {
        return null;
    }
}
