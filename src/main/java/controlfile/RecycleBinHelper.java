package controlfile;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.impl.local.LocalFileEntry;
import com.manager.fs.util.SizeFormatter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The recycle bin: a hidden folder on the device's storage that deleted entries are moved into.
 */
public class RecycleBinHelper {
	/** The recycle-bin folder. */
	public static File getRecycleDir() {
		return DeleteTask.getRecycleDir();
	}

	/**
	 * The entries in the bin that pass the filter. path picks a sub-folder of the bin ("" for the
	 * bin itself).
	 */
	public static List<CommonFileEntry> listFiles(String path, FileEntryFilter filter) {
		File dir = path == null || path.length() == 0 ? getRecycleDir() : new File(getRecycleDir(), path);
		List<CommonFileEntry> result = new ArrayList<CommonFileEntry>();
		File[] children = dir.listFiles();
		if (children == null) {
			return result;
		}
		for (File f : children) {
			CommonFileEntry e = new LocalFileEntry(f);
			if (filter == null || filter.accept(e)) {
				result.add(e);
			}
		}
		return result;
	}

	/** Empties the bin for good. */
	public static void clearAll(FileExplorerActivity activity, String currentPath) {
		File[] children = getRecycleDir().listFiles();
		if (children != null) {
			for (File f : children) {
				SizeFormatter.delete(f);
			}
		}
	}
}
