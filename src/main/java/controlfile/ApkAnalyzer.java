package controlfile;

/**
 * Keeps APK files found by a directory scan.
 */
public class ApkAnalyzer extends GenericFileAnalyzer {

    public ApkAnalyzer() {
        super("apk");
    }
}
