/*
 * Adds up file and directory sizes by path across scanners without counting a path's bytes twice.
 * Each path seen is marked in a shared map, true for a directory and false for a plain file.
 * Unique bytes count each path once. Total bytes grow only from directory adds: the first add of a
 * path, or a file path later added as a directory.
 */
package controlfile;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class FileSizeTally {

    /**
     * Maps each path already counted to whether it was last recorded as a directory (true) or as a
     * file (false).
     */
    private ConcurrentHashMap<String, Boolean> seenPaths = new ConcurrentHashMap<>();
    private AtomicLong uniqueBytes = new AtomicLong(0);
    private AtomicLong totalBytes = new AtomicLong(0);

    public void add(String path, long size, boolean isDir) {
        if (isDir) {
            Boolean existing;
            synchronized (seenPaths) {
                existing = seenPaths.put(path, true);
            }
            // For example, a file of 100 bytes added once gives unique 100 and total 0. Adding the
            // same path later as a directory of 100 bytes gives total 100 and leaves unique
            // unchanged. A third add as a directory changes nothing.
            if (existing == null) {
                uniqueBytes.addAndGet(size);
                totalBytes.addAndGet(size);
            } else if (!existing) {
                totalBytes.addAndGet(size);
            }
        } else {
            // The check and the put must run as one step under the lock. Otherwise two threads
            // adding the same file could both see it as new and count its size twice.
            synchronized (seenPaths) {
                Boolean existing = seenPaths.get(path);
                if (existing == null) {
                    uniqueBytes.addAndGet(size);
                    seenPaths.put(path, false);
                }
            }
        }
    }

    public long getUniqueBytes() {
        return uniqueBytes.get();
    }

    public long getTotalBytes() {
        return totalBytes.get();
    }
}
