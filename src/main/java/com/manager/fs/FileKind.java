package com.manager.fs;

/**
 * The kind of a file-system entry. Kinds are shared constants and are compared with ==.
 */
public class FileKind {
	/** Not decided yet; entries resolve it lazily. */
	public static final FileKind NOT_SET = new FileKind(-1, "not_set", false, false, false);
	public static final FileKind FILE = new FileKind(0, "file", false, false, false);
	public static final FileKind DIRECTORY = new FileKind(1, "folder", true, false, false);
	/** A folder shown in a listing. */
	public static final FileKind FOLDER = new FileKind(2, "folder", true, false, false);
	/** A folder with its own icon (a system or app folder). */
	public static final FileKind SPECIAL_FOLDER = new FileKind(3, "special_folder", true, false, false);
	/** A location whose kind is not tied to a file, e.g. a listing root given to a filter. */
	public static final FileKind DEFAULT = new FileKind(4, "default", true, false, false);

	private final int typeCode;
	private final String key;
	private final boolean directory;
	private final boolean media;
	private final boolean external;

	protected FileKind(int typeCode, String key, boolean directory, boolean media, boolean external) {
		this.typeCode = typeCode;
		this.key = key;
		this.directory = directory;
		this.media = media;
		this.external = external;
	}

	public boolean isDirectory() {
		return directory;
	}

	/** The entry holds media (pictures, music, video) the media store indexes. */
	public boolean isMedia() {
		return media;
	}

	/** The entry lives outside the device's own storage (SD card or USB). */
	public boolean isExternal() {
		return external;
	}

	/** Entries of this kind are left out of listings. */
	public boolean isExcluded() {
		return this == NOT_SET;
	}

	/** The kind says what the entry is (it is not NOT_SET or DEFAULT). */
	public boolean isKnown() {
		return this != NOT_SET && this != DEFAULT;
	}

	public int getTypeCode() {
		return typeCode;
	}

	public int getType() {
		return typeCode;
	}

	/** The key of the kind's icon. */
	public String getTypeKey() {
		return key;
	}

	public String getIconKey() {
		return key;
	}

	@Override
	public String toString() {
		return key;
	}
}
