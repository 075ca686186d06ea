package controlfile;

import com.manager.fs.CommonFileEntry;

/**
 * Same as AnalyzedFile, except that it converts to a DocumentFileItem rather than a LocalFile.
 */
public class LocalFileEntry extends AnalyzedFile {
    public LocalFileEntry(String directory, String name, long length,long lastModified) {
        super(directory, name, length,lastModified);
    }

    public LocalFileEntry(String path, long length,long lastModified) {
        super(path, length,lastModified);
    }

    @Override
    public CommonFileEntry toFileSystemItem() {
        return new DocumentFileItem(getFile());
    }
}
