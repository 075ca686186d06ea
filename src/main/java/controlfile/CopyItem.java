package controlfile;

import com.manager.fs.CommonFileEntry;

/**
 * One source entry of a copy and the path it goes to.
 */
public class CopyItem {
	public CommonFileEntry source;
	/** The same entry as {@link #source}. */
	public CommonFileEntry entry;
	public String destPath;
	/** The same path as {@link #destPath}. */
	public String targetPath;
	public int flags;
	/** The target holds only part of the source (stopped or resumed copy). */
	public boolean partial;
	/** Bytes already written to the target. */
	public long copiedSize;

	public CopyItem(CommonFileEntry source, String destPath, int flags) {
		this.source = source;
		this.entry = source;
		this.destPath = destPath;
		this.targetPath = destPath;
		this.flags = flags;
	}
}
