package controlfile;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A virtual file system of one type over local folders: each local file it lists comes back as
 * the entry its subclass makes of it.
 */
public abstract class BaseFileSystem {
    private final int type;

    protected BaseFileSystem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public List<CommonFileEntry> listFiles(String path) {
        List<CommonFileEntry> ret = new ArrayList<>();
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File f : children) {
                ret.add(createEntry(new LocalFileEntry(f)));
            }
        }
        return ret;
    }

    protected abstract CommonFileEntry createEntry(LocalFileEntry entry);
}
