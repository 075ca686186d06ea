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
    private final Map<Long, List<FileEntry2>> bySize = new HashMap<Long, List<FileEntry2>>();
    private final List<List<FileEntry2>> groups = new ArrayList<List<FileEntry2>>();
    private final List<String> paths = new ArrayList<String>();
    private int scanType;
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
        FileAnalyzer filter = analyzerFor(scanType);
        for (FileEntry2 f : bucket.getFiles()) {
            if (f.getSize() <= 0 || (filter != null && filter.analyze(f.getFile()) == null)) {
                continue;
            }
            synchronized (this) {
                List<FileEntry2> list = bySize.get(f.getSize());
                if (list == null) {
                    list = new ArrayList<FileEntry2>(2);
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
        for (List<FileEntry2> sameSize : bySize.values()) {
            if (cancelled) {
                break;
            }
            if (sameSize.size() < 2) {
                continue;
            }
            Map<String, List<FileEntry2>> byDigest = new HashMap<String, List<FileEntry2>>();
            for (FileEntry2 f : sameSize) {
                String digest = digest(f.getFile());
                if (digest == null) {
                    continue;
                }
                List<FileEntry2> list = byDigest.get(digest);
                if (list == null) {
                    list = new ArrayList<FileEntry2>(2);
                    byDigest.put(digest, list);
                }
                list.add(f);
            }
            for (List<FileEntry2> g : byDigest.values()) {
                if (g.size() > 1) {
                    groups.add(g);
                }
            }
        }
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
        for (Iterator<List<FileEntry2>> it = groups.iterator(); it.hasNext(); ) {
            List<FileEntry2> g = it.next();
            if (g.removeAll(entries)) {
                changed = true;
            }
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
        for (List<FileEntry2> g : groups) {
            for (int i = 0; i < g.size(); i++) {
                if (g.get(i).getPath().equals(from)) {
                    g.set(i, new FileEntry2(to, g.get(i).getSize(), g.get(i).getLastModified()));
                }
            }
        }
    }

    public synchronized List<List<FileEntry2>> getGroups() {
        List<List<FileEntry2>> copy = new ArrayList<List<FileEntry2>>(groups.size());
        for (List<FileEntry2> g : groups) {
            copy.add(new ArrayList<FileEntry2>(g));
        }
        return copy;
    }

    private String digest(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[64 * 1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                if (cancelled) {
                    return null;
                }
                md.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (IOException e) {
            return null;
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }
}
