package controlfile;

/**
 * The media category flag of a path: 2 audio, 4 video, 8 image, 16 document, 32 apk, 64 other
 * file, 1 folder or invalid path (see {@link PathUtils#getCategory}).
 */
public class FileCategoryUtils {
	public static int getCategory(String path) {
		return PathUtils.getCategory(path);
	}
}
