package controlfile;

import com.manager.fs.FileEntry3;

/**
 * One source entry of a copy and the path it goes to.
 */
public class CopyItem {
	public FileEntry3 source;
	/** The same entry as {@link #source}. */
	public FileEntry3 entry;
	public String destPath;
	/** The same path as {@link #destPath}. */
	public String targetPath;
	public int flags;
	/** The target holds only part of the source (stopped or resumed copy). */
	public boolean partial;
	/** Bytes already written to the target. */
	public long copiedSize;

	public CopyItem(FileEntry3 source, String destPath, int flags) {
		this.source = source;
		this.entry = source;
		this.destPath = destPath;
		this.targetPath = destPath;
		this.flags = flags;
	}
}
