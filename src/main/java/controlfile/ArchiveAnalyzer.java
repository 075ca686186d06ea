package controlfile;

/**
 * Keeps archives found by a directory scan.
 */
public class ArchiveAnalyzer extends GenericFileAnalyzer {

    public ArchiveAnalyzer() {
        super("zip", "rar", "7z", "tar", "gz", "bz2", "xz", "jar");
    }
}
