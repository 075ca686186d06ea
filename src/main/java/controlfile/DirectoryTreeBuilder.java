/*
 * Scanner threads call add() with each folder's bucket; setRoots() names the top folders, and
 * finish() turns the buckets into DirectoryResult totals kept in dirCache, publishing the roots'
 * results through getResults(). find() looks any folder up by path, with or without the trailing
 * slash. remove() keeps the cached totals in step with deletions by walking up from each deleted
 * path. Each DirectoryResult is handed dirCache itself, the same map this class updates.
 */
package controlfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds the folder tree of a directory scan from its buckets. Buckets arrive from several
 * threads in any order; finish() adds every folder's subtree totals and makes one DirectoryResult
 * per folder. Cache keys are folder paths ending in "/".
 */
public class DirectoryTreeBuilder {
    /**
     * A second bucket for the same folder replaces the first.
     */
    private final ConcurrentHashMap<String, FileBucket> buckets = new ConcurrentHashMap<String, FileBucket>();
    private final ConcurrentHashMap<String, DirectoryResult> dirCache = new ConcurrentHashMap<String, DirectoryResult>();
    private final List<String> roots = new ArrayList<String>();
    private volatile Map<String, DirectoryResult> results = Collections.emptyMap();

    public void add(FileBucket bucket) {
        // Stop markers and buckets without a folder carry nothing to count.
        if (bucket == null || bucket.isStopSymbol() || bucket.getDir() == null) {
            return;
        }
        buckets.put(withSlash(bucket.getDir()), bucket);
    }

    public synchronized void setRoots(List<String> paths) {
        roots.clear();
        if (paths != null) {
            for (String p : paths) {
                roots.add(withSlash(p));
            }
        }
    }

    /**
     * Roots survive a reset; only scan data is dropped.
     */
    public synchronized void reset() {
        buckets.clear();
        dirCache.clear();
        results = Collections.emptyMap();
    }

    /**
     * Deeper folders have longer keys, so going from the longest key to the shortest totals every
     * child before its parent.
     */
    public synchronized void finish() {
        List<String> keys = new ArrayList<String>(buckets.keySet());
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                // Longest first: "/a/b/" (5 chars) is totalled before "/a/" (3 chars).
                return b.length() - a.length();
            }
        });
        for (String key : keys) {
            FileBucket b = buckets.get(key);
            int files = b.getFileCount();
            // dirs starts with the direct subfolders, then each child's own dirCount is added: a
            // folder with 2 files whose only subfolder holds 3 files and no folders ends with 5
            // files and 1 folder. A subfolder with no result still counts as a folder but adds
            // nothing else.
            int dirs = b.getSubDirs().length;
            long size = b.getBytes();
            for (PathEntry sub : b.getSubDirs()) {
                DirectoryResult child = dirCache.get(withSlash(sub.getPath()));
                if (child != null) {
                    files += child.getFileCount();
                    dirs += child.getDirCount();
                    size += child.getSize();
                }
            }
            dirCache.put(key, new DirectoryResult(dirCache, trim(key), files, dirs, size));
        }
        Map<String, DirectoryResult> rootResults = new LinkedHashMap<String, DirectoryResult>();
        // Roots keep the order setRoots gave; a root with no result is left out.
        for (String root : roots) {
            DirectoryResult r = dirCache.get(root);
            if (r != null) {
                rootResults.put(root, r);
            }
        }
        results = rootResults;
        // The buckets are spent; a later finish() without new adds totals nothing new and just
        // republishes the roots.
        buckets.clear();
    }

    public Map<String, DirectoryResult> getResults() {
        return results;
    }

    public DirectoryResult find(String path) {
        if (path == null) {
            return null;
        }
        return dirCache.get(withSlash(path));
    }

    /**
     * Takes deleted files and folders out of the tree and lowers the totals of every folder above
     * them.
     */
    public synchronized void remove(List<BaseEntry> entries) {
        if (entries == null) {
            return;
        }
        for (BaseEntry entry : entries) {
            String path = trim(entry.getPath());
            // A plain file takes away one file of its own size; a cached folder takes away its
            // whole subtree plus itself as one folder.
            int files = 1;
            int dirs = 0;
            long size = entry.getSize();
            DirectoryResult self = dirCache.remove(withSlash(path));
            if (self != null) {
                files = self.getFileCount();
                dirs = self.getDirCount() + 1;
                size = self.getSize();
            }
            int cut = path.lastIndexOf('/');
            // A path with no parent segment, such as "/x" or "x", changes no totals.
            if (cut <= 0) {
                continue;
            }
            String parentKey = path.substring(0, cut + 1);
            DirectoryResult parent = dirCache.get(parentKey);
            if (parent != null) {
                parent.removeChild(self != null ? self : entry);
            }
            String key = parentKey;
            while (key != null) {
                DirectoryResult r = dirCache.get(key);
                if (r != null) {
                    r.addCounts(-files, -dirs, -size);
                }
                String t = trim(key);
                int c = t.lastIndexOf('/');
                // Climbs one folder per pass: from "/a/b/c.txt" it lowers "/a/b/" and then "/a/",
                // and stops before "/".
                key = c <= 0 ? null : t.substring(0, c + 1);
            }
        }
    }

    private static String withSlash(String p) {
        return p.endsWith("/") ? p : p + "/";
    }

    private static String trim(String p) {
        // The length check keeps "/" itself intact.
        return p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }
}
