package controlfile;

import com.manager.io.model.ArchiveEntryFile;

import java.io.File;
import java.io.IOException;

/**
 * An opened archive file: its entries as a tree of files, with password handling. Each archive
 * format provides its own.
 */
public abstract class Archive {
	protected final String path;

	protected Archive(String path) {
		this.path = path;
	}

	/** The path of the archive file. */
	public String getPath() {
		return path;
	}

	/** Whether the entries can only be read with a password. */
	public abstract boolean needsPassword();

	/** Whether the password opens the archive. */
	public abstract boolean checkPassword(String password);

	public abstract void setPassword(String password);

	/** Reads the list of entries. */
	public abstract void load() throws IOException;

	/** The entry at a path inside the archive, or null. */
	public abstract ArchiveEntryFile getEntry(String path) throws IOException;

	/** The top folder of the entry tree. */
	public abstract File getRoot();

	/** Stops a load in progress. */
	public abstract void cancel();

	/** Forgets the loaded entries. */
	public abstract void clear();

	public abstract void close() throws IOException;
}
