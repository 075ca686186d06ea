package controlfile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps APK files found by a directory scan.
 */
public class ApkAnalyzer implements FileAnalyzer {
    private static final String[] EXTENSIONS = new String[]{"apk"};
    private final List<String> paths = new ArrayList<String>();

    @Override
    public FileEntry2 analyze(File file) {
        if (file == null || !accepts(file.getName())) {
            return null;
        }
        return new FileEntry2(file.getPath(), file.length(), file.lastModified());
    }

    private boolean accepts(String name) {
        if (EXTENSIONS == null) {
            return true;
        }
        String lower = name.toLowerCase(Locale.US);
        for (String ext : EXTENSIONS) {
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
