package controlfile;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.util.FileTypeUtil;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileKind;

/** The icon of a file entry and whether it has a thumbnail. */
public class FileIconResolver {

    /** The entry's icon resource; -1 when its type is not known. */
    public static int getIconResId(CommonFileEntry entry) {
        if (entry == null) return -1;
        FileKind kind = entry.getFileType();
        if (kind != null && kind.isDirectory()) return R.drawable.format_folder;
        int type = FileTypeUtil.getFileType(entry.getPath() != null ? entry.getPath() : entry.getName());
        if (type == FileTypeUtil.UNKNOWN) return -1;
        return ComponentBinder.getIconRes(entry);
    }

    public static boolean hasThumbnail(CommonFileEntry entry) {
        return ComponentBinder.hasThumbnail(entry);
    }
}
