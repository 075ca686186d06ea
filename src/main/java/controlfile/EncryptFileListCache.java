package controlfile;

import java.io.File;

/**
 * encrypt://: the locked (".eslock", see EncryptRule) files on the storages, listed from the
 * saved result of the last scan while a new scan runs behind it.
 */
public class EncryptFileListCache extends AbstractFileListCache {
	private static final EncryptFileListCache INSTANCE = new EncryptFileListCache();

	public static EncryptFileListCache getInstance() {
		return INSTANCE;
	}

	@Override
	protected void setLoading(boolean loading) {
	}

	@Override
	protected String getCacheFilePath() {
		return new File(ContextHolder.get().getCacheDir(), "encrypt_files").getPath();
	}

	@Override
	protected String getSearchCategory() {
		return "eslock";
	}

	@Override
	protected boolean shouldNotifyView() {
		return true;
	}
}
