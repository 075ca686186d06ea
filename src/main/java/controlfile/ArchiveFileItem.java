package controlfile;

import com.manager.fs.impl.local.LocalFile;
import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;

/**
 * An archive file (zip, rar, 7z ...) on this device.
 */
public class ArchiveFileItem extends LocalFile {
	public ArchiveFileItem(LocalFileEntry entry) {
		super(new File(entry.getPath()));
	}
}
