package controlfile;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.local.LocalFileEntry;

public class ApkFileSystem extends BaseFileSystem {
	private static ApkFileSystem instance;

	private ApkFileSystem() {
		super(6);
	}

    public static ApkFileSystem getInstance() {
        // The first call creates the instance, and later calls return that same object.
        if (instance == null) {
            instance = new ApkFileSystem();
        }
		
        return instance;
    }

    @Override
    protected CommonFileEntry createEntry(LocalFileEntry entry) {
        return new ApkFolder(entry);
    }
}
