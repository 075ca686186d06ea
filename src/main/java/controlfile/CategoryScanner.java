/*
 * A result passes dispatchResult's filters (not cancelled, path under one of the folders,
 * isCleanable) and then goes to processResult. processResult turns each accepted entry into a
 * child of the root item and hands it to every callback. Subclasses narrow the choice through
 * isCleanable and acceptsItem and change the per-item work through applyApkLabel. reset must run
 * before results arrive; the constructor calls it, and reset also clears a cancel.
 */
package controlfile;

import com.jalnolin.clean.cleaner.scandisk.ScanResult;
import com.jalnolin.clean.pop.FileExplorerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A junk category that takes scan results from its folders: every cleanable result inside them
 * becomes CleanItems under the category's root item, and listeners hear of each one.
 */
public abstract class CategoryScanner implements ScanFilter {
    protected final FileSizeTally fileSizeTally;
    protected final List<String> paths;
    protected final CopyOnWriteArrayList<ScanCallback> callbacks = new CopyOnWriteArrayList<ScanCallback>();
    /**
     * incrementAndGet makes the first item id 1001. reset does not touch this counter, so ids keep
     * rising across scans.
     */
    protected final AtomicInteger idCounter = new AtomicInteger(1000);
    private final int nameId;
    private CleanItem rootItem;
    private volatile boolean cancelled;

    public CategoryScanner(FileSizeTally fileSizeTally, List<String> paths, int nameId) {
        this.fileSizeTally = fileSizeTally;
        // A null list becomes an empty one, which inPaths treats as matching every path.
        this.paths = paths == null ? new ArrayList<String>() : paths;
        this.nameId = nameId;
        reset();
    }

    @Override
    public int getId() {
        // This id is used both as the root item's id and as the category id of every item built
        // here.
        return 0;
    }

    public String getCategoryName() {
        return FileExplorerApplication.getAppContext().getString(nameId);
    }

    @Override
    public void reset() {
        // The root item is replaced here, so items built before a reset still point at the old
        // root.
        cancelled = false;
        rootItem = new CleanItem(getId());
        rootItem.setCategoryId(getId());
        rootItem.setType(0);
        rootItem.setLabel(FileExplorerApplication.getAppContext().getString(nameId));
    }

    @Override
    public List<String> getPaths() {
        return paths;
    }

    @Override
    public void dispatchResult(ScanResult result) {
        // The cancelled check comes first, so after cancel every result is dropped until reset.
        if (cancelled || result == null || !inPaths(result.path) || !isCleanable(result)) {
            return;
        }
        processResult(result);
    }

    private boolean inPaths(String path) {
        if (path == null) {
            return false;
        }
        if (paths.isEmpty()) {
            return true;
        }
        for (String p : paths) {
            // This is a plain prefix test: the folder "/a/b" also matches the path "/a/bc/f".
            if (p != null && path.startsWith(p)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds every accepted file of the result under the root item.
     */
    public void processResult(ScanResult result) {
        // The result is marked handled even when no entry is accepted.
        result.handled = true;
        // Only the first entryCount slots are read, and null slots are skipped.
        for (int i = 0; i < result.entryCount; i++) {
            ScanResult.FileEntry entry = result.entries[i];
            if (entry == null || !acceptsItem(entry)) {
                continue;
            }
            // A root at level L gives each child level L+1.
            CleanItem item = new CleanItem(idCounter.incrementAndGet(), rootItem.getLevel() + 1, rootItem);
            item.setCategoryId(getId());
            item.setPath(entry.path);
            item.setName(entry.name);
            item.setType(4);
            item.setSize(entry.size);
            item.setFlag(entry.flag);
            // In the base class this only adds the entry's path and size to fileSizeTally.
            applyApkLabel(item, entry);
            entry.processed = true;
            // Because the list is copy-on-write, callbacks added or removed during this loop do
            // not disturb it.
            for (ScanCallback callback : callbacks) {
                callback.onItemFound(item);
            }
        }
    }

    protected boolean isCleanable(ScanResult result) {
        return true;
    }

    protected boolean acceptsItem(ScanResult.FileEntry entry) {
        return true;
    }

    protected void applyApkLabel(CleanItem item, ScanResult.FileEntry entry) {
        fileSizeTally.add(entry.path, entry.size, false);
    }

    @Override
    public void cancel() {
        // This only stops later results. A processResult already running finishes its loop.
        cancelled = true;
    }

    @Override
    public void attachCallback(ScanCallback callback) {
        addCallback(callback);
    }

    @Override
    public void addCallback(ScanCallback callback) {
        // Duplicates are not checked, so a callback added twice hears each item twice.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    @Override
    public void removeCallback(ScanCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public CleanItem getRootItem() {
        return rootItem;
    }
}
