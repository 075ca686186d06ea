/*
 * Walks a directory tree and collects regular files modified at or after a given time into a map,
 * tagging each with the scanner's mode as its sort order. scan checks that the root is an existing
 * directory. scanDirectory handles one level and then recurses into subfolders when recursive is
 * set.
 */
package controlfile;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class RecentFileScanner {
    String path;
    int mode = -1;
    boolean recursive = true;

    public RecentFileScanner(String path, int mode) {
        this.path = path;
        this.mode = mode;
    }

    public RecentFileScanner(String s, int mode, boolean recursive) {
        this.path = s;
        this.mode = mode;
        this.recursive = recursive;
    }



    public void scan(HashMap<Long, CommonFileEntry> dst, long min){
        File directory = new File(path);
        if (!directory.exists() || !directory.isDirectory()) {
            return;
        }

        scanDirectory(directory, dst, min);
    }



    public void scanDirectory(File d, HashMap<Long, CommonFileEntry> dst, long min){
        File[] files = d.listFiles();
        if(files == null) return;

        CommonFileEntry entry = null;
        ArrayList<File> directories = null;
        for(File f : files){
            long ukey = 0;
            if(f.isDirectory()){
                if(recursive) {
                    if (directories == null)
                        directories = new ArrayList<File>();

                    directories.add(f);
                }
            } else {
                // Dot-named files are skipped, but dot-named folders are still recursed.
                if (f.getName().startsWith("."))
                    continue;

                // lastModified is in milliseconds and is divided down to seconds, so min is in
                // seconds. For example, 5500 ms becomes 5 s and passes for a min of 5.
                if (f.lastModified() / 1000 < min) {
                    continue;
                }

                entry = new LocalFileEntry(f);
                entry.setSortOrder(mode);
                // The key is the hash of the lower-cased path, so paths that differ only in case
                // share a key. The first entry stored under a key, including one from an earlier
                // call, is kept.
                ukey = entry.getPath().toLowerCase().hashCode();

                if (!dst.containsKey(ukey)) {
                    dst.put(ukey, entry);
                }
            }
        }

        // Subfolders are visited only after every file at this level has been handled.
        if(directories != null)
        for(File subdir : directories){
            scanDirectory(subdir, dst, min);
        }

    }



}
