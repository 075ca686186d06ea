package controlfile;

import com.manager.fs.FileEntry3;
import com.manager.fs.FileFilter2;

/**
 * Hides dot-prefixed names. A null entry or name is rejected.
 */
public class VisibleNameFilter implements FileFilter2 {

	@Override
	public boolean accept(FileEntry3 f) {
		if (null == f)
			return false;
		String name = f.getName();
		if (null == name)
			return false;
		return !name.startsWith(".");
	}

}
