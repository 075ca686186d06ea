package controlfile;

/**
 * Path-only AnalyzedFile that keeps the LocalFile conversion from AnalyzedFile.
 */
public class SimpleFileEntry extends AnalyzedFile{
    public SimpleFileEntry(String path, long length,long lastModified) {
        super(path, length,lastModified);
    }
}
