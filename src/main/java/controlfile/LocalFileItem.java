/*
 * Wraps a File as a local file entry and adds public, mutable fields for per-row list state. The
 * constructor sets only the wrapped file, so the extra fields start at their defaults.
 */
package controlfile;

import com.jalnolin.clean.view.FileTransferPage;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;

public class LocalFileItem extends LocalFileEntry{

    public int position;
    public boolean checked;
    public String displayName;
    public boolean favorite;
    public int fileType2;
    public FileTransferPage.SelectionListener sortInfo;
    public long lastModified;



    public LocalFileItem(File file) {
        super(file);
    }


}
