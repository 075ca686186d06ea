/*
 * Accepts an entry only when its name is non-null, does not start with a dot, and FileTypeUtil
 * classifies it as media. Null entries are rejected.
 */
package controlfile;

import com.jalnolin.clean.util.FileTypeUtil;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

public class MediaNameFilter implements FileEntryFilter {
	@Override
	public boolean accept(CommonFileEntry f) {
		if (null == f) return false;
		String name = f.getName();
		if (null == name) return false;
		if(name.startsWith(".")) return false;
		if (FileTypeUtil.isMediaFile(name)) return true;
		return false;
	}
}
