/*
 * Entries are compared in two stages: when foldersFirst is set and only one of the two is a
 * folder, that alone decides the order; otherwise their names decide.
 */
package controlfile;

import com.manager.fs.CommonFileEntry;

import java.util.Comparator;

/**
 * Sorts entries by name, ignoring case; with foldersFirst, folders come before files.
 */
public class FileNameComparator implements Comparator<CommonFileEntry> {
    private final boolean foldersFirst;

    public FileNameComparator(boolean foldersFirst) {
        this.foldersFirst = foldersFirst;
    }

    @Override
    public int compare(CommonFileEntry a, CommonFileEntry b) {
        if (foldersFirst) {
            // An entry with no file type counts as a file, so it sorts after every folder.
            boolean da = a.getFileType() != null && a.getFileType().isDirectory();
            boolean db = b.getFileType() != null && b.getFileType().isDirectory();
            if (da != db) {
                return da ? -1 : 1;
            }
        }
        // A null name compares as the empty string, which places it before every named entry.
        String na = a.getName() == null ? "" : a.getName();
        String nb = b.getName() == null ? "" : b.getName();
        return na.compareToIgnoreCase(nb);
    }
}
