/*
 * Lets a list show one file entry. Name, path, size and modification time are read straight from
 * the entry. Icons, thumbnails and duration go through UriItem, and only entries with an absolute
 * local path get a thumbnail.
 */
package controlfile;

import android.graphics.Bitmap;
import android.net.Uri;

import com.jalnolin.clean.util.FileTypeUtil;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import java.io.File;

/**
 * An item of an ItemSource backed by a file system entry.
 */
public class FileSystemItem implements SourceItem {
    private final ItemSource source;
    private final CommonFileEntry entry;
    private Object tag;

    public FileSystemItem(ItemSource source, FileSystemManager fileSystem, CommonFileEntry entry) {
        this.source = source;
        this.entry = entry;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public CommonFileEntry getEntry() {
        return entry;
    }

    @Override
    public Bitmap getIcon(boolean large) {
        // A small icon is a 96x96 thumbnail; a large one is the preview, decoded at up to
        // 1024x1024.
        return large ? getPreview() : getThumbnail(96, 96);
    }

    @Override
    public int getKind() {
        return FileTypeUtil.getFileType(getName());
    }

    @Override
    public int getIndex() {
        // With no source the index is -1; otherwise the source looks the item up.
        return source == null ? -1 : source.indexOf(this);
    }

    @Override
    public String getName() {
        return entry.getName();
    }

    @Override
    public File getFile() {
        String path = getPath();
        // Only a path starting with "/" maps to a File. Any other path, such as a URI-style one,
        // gives null.
        return path != null && path.startsWith("/") ? new File(path) : null;
    }

    @Override
    public String getPath() {
        return entry.getPath();
    }

    @Override
    public Uri getUri() {
        File f = getFile();
        return f != null ? Uri.fromFile(f) : Uri.parse(getPath());
    }

    @Override
    public String getMimeType() {
        return FileTypeUtil.getMimeType(getName());
    }

    @Override
    public long getSize() {
        return entry.getSize();
    }

    @Override
    public long getLastModified() {
        return entry.getLastModified();
    }

    @Override
    public Bitmap getThumbnail(int cols, int rows) {
        return getThumbnailOptions(cols, rows, false, false);
    }

    @Override
    public Bitmap getThumbnailOptions(int cols, int rows, boolean largeSize, boolean memCache) {
        // An entry with no local file gets no thumbnail. Otherwise UriItem decodes it at the
        // requested size.
        return getFile() == null ? null : UriItem.decode(this, cols, rows);
    }

    @Override
    public Bitmap getPreview() {
        return getThumbnail(1024, 1024);
    }

    @Override
    public int getDuration() {
        return UriItem.duration(this);
    }

    @Override
    public boolean isDirectory() {
        // An entry whose file type is null counts as not a folder.
        return entry.getFileType() != null && entry.getFileType().isDirectory();
    }

    @Override
    public boolean isHidden() {
        // An entry counts as hidden when its name starts with a dot.
        return getName() != null && getName().startsWith(".");
    }
}
