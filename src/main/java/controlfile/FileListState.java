package controlfile;

import com.manager.fs.CommonFileEntry;

import java.io.File;
import java.util.List;

/**
 * What the explorer bar has to show for a page: the path it shows and the files selected in it
 * (null or empty: none). mode 0: nothing selected; 1: files selected in a folder of this device;
 * 2: files selected in another kind of page (search results, remote places, ...).
 */
public class FileListState {
    public int mode;
    public boolean hasParent;
    public boolean canCopy;
    public boolean canMove;
    public boolean isSearch;
    public boolean hasSelection;
    public boolean isHidden;

    public FileListState(String path, List<CommonFileEntry> files) {
        boolean local = path != null && path.startsWith("/");
        hasSelection = files != null && !files.isEmpty();
        isSearch = path != null && path.startsWith("search://");
        hasParent = local && new File(path).getParentFile() != null;
        isHidden = local && new File(path).getName().startsWith(".");
        if (hasSelection) {
            canCopy = true;
            canMove = true;
            for (CommonFileEntry file : files) {
                String p = file.getPath();
                if (p == null) {
                    canCopy = false;
                    canMove = false;
                } else if (p.startsWith("/")) {
                    File parent = new File(p).getParentFile();
                    if (parent == null || !parent.canWrite()) {
                        canMove = false;
                    }
                }
            }
        }
        mode = !hasSelection ? 0 : (local ? 1 : 2);
    }
}
