package controlfile;

import com.jalnolin.clean.util.FileTypeUtil;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

/**
 * Listing filter of video backups (task type 2): non-hidden entries whose name is a video.
 */
public class LocalMoveMode implements FileEntryFilter {
	@Override
	public boolean accept(CommonFileEntry f) {
		if (f == null || f.getName() == null) return false;
		String name = f.getName();
		return !name.startsWith(".") && FileTypeUtil.isVideo(name);
	}
}
