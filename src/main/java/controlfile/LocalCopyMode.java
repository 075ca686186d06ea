package controlfile;

import com.jalnolin.clean.util.FileTypeUtil;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

/**
 * Listing filter of picture backups (task type 1): non-hidden entries whose name is an image.
 */
public class LocalCopyMode implements FileEntryFilter {
	@Override
	public boolean accept(CommonFileEntry f) {
		if (f == null || f.getName() == null) return false;
		String name = f.getName();
		return !name.startsWith(".") && FileTypeUtil.isImage(name);
	}
}
