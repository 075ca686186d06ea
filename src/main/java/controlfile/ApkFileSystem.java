package controlfile;

import com.manager.fs.FileEntry3;
import com.manager.fs.impl.local.LocalFileEntry;

public class ApkFileSystem extends BaseFileSystem {
	private static ApkFileSystem instance;

	private ApkFileSystem() {
		super(6);
	}

    /**
     * The instance is created on the first call; creation is not synchronized.
     */
    public static ApkFileSystem getInstance() {
        if (instance == null) {
            instance = new ApkFileSystem();
        }
		
        return instance;
    }

    @Override
    protected FileEntry3 createEntry(LocalFileEntry entry) {
        return new ApkFolder(entry);
    }
}
