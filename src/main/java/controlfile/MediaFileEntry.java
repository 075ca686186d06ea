/*
 * Each conversion wraps the File cached by AnalyzedFile.getFile, so repeated calls create separate
 * MediaFileItem objects around the same File instance.
 */
package controlfile;

import com.manager.fs.CommonFileEntry;

/**
 * Same as AnalyzedFile, except that it converts to a MediaFileItem.
 */
public class MediaFileEntry extends AnalyzedFile {
    public MediaFileEntry(String directory, String name, long length,long lastModified) {
        super(directory, name, length,lastModified);
    }

    public MediaFileEntry(String path, long length,long lastModified) {
        super(path, length,lastModified);
    }

    @Override
    public CommonFileEntry toFileSystemItem() {
        return new MediaFileItem(getFile());
    }
}
