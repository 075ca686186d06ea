/*
 * Accepts any entry with a non-null name that does not begin with a dot, hiding dot-files; null
 * entries are rejected.
 */
package controlfile;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

public class VisibleNameFilter implements FileEntryFilter {

	@Override
	public boolean accept(CommonFileEntry f) {
		if (null == f)
			return false;
		String name = f.getName();
		if (null == name)
			return false;
		return !name.startsWith(".");
	}

}
