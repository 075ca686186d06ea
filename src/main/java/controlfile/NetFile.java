/*
 * Adapts a network file record into the file-entry model. Path, name, size, modification date and
 * the directory flag come from the wrapped NetFileInfo, and delete and write permission follow its
 * folder type.
 */
package controlfile;

import com.jalnolin.clean.pop.netfs.NetFileInfo;
import com.manager.fs.BaseFileEntry;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileKind;

public class NetFile extends BaseFileEntry {

    private NetFileInfo netInfo = null;

    public NetFile(NetFileInfo info) {
        super(info.path);/*set the path*/
        netInfo = info;
        setName(netInfo.name);
    }

    /**
     * Stores the given text in rawPath, while setDescription stores its text in path; neither
     * touches the wrapped info.
     */
    public void setDisplayName(String nm) {
        this.rawPath = nm;
    }

    public void setDescription(String desc) {
        this.path = desc;
    }

    @Override
    public boolean isVirtual() {
        // FileSystemException is rethrown without being declared
        try {
            try {
                return NetDiskHelper.isVirtualPath(netInfo.path);
            } catch (Exception e) {
                throw new FileSystemException(e);
            }
        } catch (Throwable thrown) {
            // The cast to T in sneakyThrow is erased at run time, so the original throwable
            // propagates unchanged. Its RuntimeException return type only lets this line use
            // throw.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Both last-modified getters report 0; the stored timestamp is exposed only through
     * getDateModified.
     */
    @Override
    public long getLastModified() {
        return 0;
    }

    @Override
    public long getCachedLastModified() {
        return 0;
    }

    @Override
    public long getSize() {
        return netInfo.size;
    }

    @Override
    public long getDateModified() {
        return netInfo.lastModifiedTime;
    }

    @Override
    protected boolean canRead() {
        return true;
    }

    @Override
    protected boolean canWrite() {
        return canDelete();
    }

    @Override
    protected boolean canDelete() {
        // Files are always deletable, but directories only when folder_type is 0 or 64; canWrite
        // reuses this rule.
        if(netInfo.isDirectory) {
            if(netInfo.folder_type == 0 || netInfo.folder_type == 64)
                return true;
            else
                return false;
        }
        return true;
    }

    @Override
    protected FileKind getDefaultFileType() {
        if(netInfo.isDirectory) {
            return FileKind.DIRECTORY;
        } else
            return FileKind.FILE;
    }

    @Override
    public FileKind getFileType() {
        // The kind is computed once from the directory flag and then cached in fileType.
        if (fileType == FileKind.NOT_SET) {
            fileType =  getDefaultFileType();
        }
        return fileType;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
