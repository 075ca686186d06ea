/*
 * Filters scanned files by name ending and turns each kept file into an AnalyzedFile with its
 * path, length and modification time; with no endings given, every file is kept.
 */
package controlfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps every file found by a directory scan.
 */
public class GenericFileAnalyzer implements FileAnalyzer {
    /** The file endings kept; null keeps every file. */
    private final String[] extensions;
    private final List<String> paths = new ArrayList<String>();

    public GenericFileAnalyzer() {
        this((String[]) null);
    }

    protected GenericFileAnalyzer(String... extensions) {
        this.extensions = extensions;
    }

    @Override
    public AnalyzedFile analyze(File file) {
        // A null file, or one whose name fails the ending check, gives null.
        if (file == null || !accepts(file.getName())) {
            return null;
        }
        return new AnalyzedFile(file.getPath(), file.length(), file.lastModified());
    }

    private boolean accepts(String name) {
        if (extensions == null) {
            return true;
        }
        // Lower-cased with a fixed locale so case doesn't matter: "IMG.JPG" matches "jpg".
        String lower = name.toLowerCase(Locale.US);
        for (String ext : extensions) {
            // The dot is added here, so endings are stored without it, and "a.xjpg" does not match
            // "jpg".
            if (lower.endsWith("." + ext)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void reset() {
        paths.clear();
    }

    @Override
    public void setPaths(List<String> paths) {
        this.paths.clear();
        if (paths != null) {
            this.paths.addAll(paths);
        }
    }
}
