/*
 * Scanner threads feed buckets into addBucket(), which keeps files of non-zero size that pass the
 * type filter, grouped by size. finish() then hashes only files sharing a size and keeps each
 * digest shared by two or more files as a group; getGroups() hands out copies. removeEntries() and
 * moveEntry() keep the groups current after files are deleted or moved, cancel() stops hashing
 * early, and reset() clears everything for a new scan.
 */
package controlfile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Collects the files of scan buckets and finds the duplicates among them: files of equal size
 * whose contents have the same MD5 digest. Buckets may be added from several threads.
 */
public class DuplicateCollector {
    /**
     * Size is the cheap first check; only lists of two or more are ever hashed.
     */
    private final Map<Long, List<AnalyzedFile>> bySize = new HashMap<Long, List<AnalyzedFile>>();
    private final List<List<AnalyzedFile>> groups = new ArrayList<List<AnalyzedFile>>();
    private final List<String> paths = new ArrayList<String>();
    private int scanType;
    /**
     * Volatile so a cancel() from another thread is seen inside finish(), which holds the lock.
     */
    private volatile boolean cancelled;

    public DuplicateCollector(int scanType) {
        this.scanType = scanType;
    }

    public synchronized void reset() {
        bySize.clear();
        groups.clear();
        paths.clear();
        cancelled = false;
    }

    /**
     * 1 archives, 2 APKs, 3 images, 4 videos; anything else keeps every file.
     */
    public synchronized void setScanType(int type) {
        scanType = type;
    }

    public synchronized void setPaths(List<String> paths) {
        this.paths.clear();
        if (paths != null) {
            this.paths.addAll(paths);
        }
    }

    public void addBucket(FileBucket bucket) {
        // The filter follows the scan type current when this bucket arrives.
        FileAnalyzer filter = analyzerFor(scanType);
        for (AnalyzedFile f : bucket.getFiles()) {
            // Empty files are never counted as duplicates.
            if (f.getSize() <= 0 || (filter != null && filter.analyze(f.getFile()) == null)) {
                continue;
            }
            // Only the map update is locked, so filtering runs on each scanner thread in parallel.
            synchronized (this) {
                List<AnalyzedFile> list = bySize.get(f.getSize());
                if (list == null) {
                    list = new ArrayList<AnalyzedFile>(2);
                    bySize.put(f.getSize(), list);
                }
                list.add(f);
            }
        }
    }

    private static FileAnalyzer analyzerFor(int type) {
        switch (type) {
            case 1: return new ArchiveAnalyzer();
            case 2: return new ApkAnalyzer();
            case 3: return new ImageFileAnalyzer();
            case 4: return new VideoAnalyzer();
            default: return null;
        }
    }

    public synchronized void finish() {
        groups.clear();
        for (List<AnalyzedFile> sameSize : bySize.values()) {
            // A cancel keeps the groups found so far.
            if (cancelled) {
                break;
            }
            if (sameSize.size() < 2) {
                continue;
            }
            Map<String, List<AnalyzedFile>> byDigest = new HashMap<String, List<AnalyzedFile>>();
            for (AnalyzedFile f : sameSize) {
                String digest = digest(f.getFile());
                // Unreadable files, and files being hashed at cancel time, are left out.
                if (digest == null) {
                    continue;
                }
                List<AnalyzedFile> list = byDigest.get(digest);
                if (list == null) {
                    list = new ArrayList<AnalyzedFile>(2);
                    byDigest.put(digest, list);
                }
                list.add(f);
            }
            for (List<AnalyzedFile> g : byDigest.values()) {
                // Two files of equal size but different digests form no group.
                if (g.size() > 1) {
                    groups.add(g);
                }
            }
        }
        // The candidates are consumed: calling finish() again without new buckets leaves no
        // groups.
        bySize.clear();
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Drops deleted files from the groups; a group left with one file is no longer a duplicate.
     */
    public synchronized boolean removeEntries(List<BaseEntry> entries) {
        boolean changed = false;
        for (Iterator<List<AnalyzedFile>> it = groups.iterator(); it.hasNext(); ) {
            List<AnalyzedFile> g = it.next();
            // A file goes when the entries list holds an element equal to it.
            if (g.removeAll(entries)) {
                changed = true;
            }
            // Groups already down to one file are dropped too, even when nothing was removed from
            // them.
            if (g.size() < 2) {
                it.remove();
            }
        }
        return changed;
    }

    /**
     * A file of a group was moved: it stays in its group under its new path.
     */
    public synchronized void moveEntry(String from, String to) {
        for (List<AnalyzedFile> g : groups) {
            for (int i = 0; i < g.size(); i++) {
                if (g.get(i).getPath().equals(from)) {
                    // A fresh AnalyzedFile replaces the old one, carrying over size and
                    // modification time.
                    g.set(i, new AnalyzedFile(to, g.get(i).getSize(), g.get(i).getLastModified()));
                }
            }
        }
    }

    public synchronized List<List<AnalyzedFile>> getGroups() {
        // Copies of the lists, so callers cannot change the groups or see later edits.
        List<List<AnalyzedFile>> copy = new ArrayList<List<AnalyzedFile>>(groups.size());
        for (List<AnalyzedFile> g : groups) {
            copy.add(new ArrayList<AnalyzedFile>(g));
        }
        return copy;
    }

    private String digest(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                // Cancellation is checked once per 64 KiB read.
                if (cancelled) {
                    return null;
                }
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                // Two hex digits per byte give a 32-character key.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException e) {
            // A read error yields null, leaving the file out of every group.
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
