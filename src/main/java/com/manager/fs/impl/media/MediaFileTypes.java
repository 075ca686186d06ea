/*
 * Classifies a path as picture, music or video by its lowercased extension, looked up in three
 * fixed sets; a path without a usable extension matches none.
 */
package com.manager.fs.impl.media;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Which file names are pictures, music or video, by extension.
 */
public class MediaFileTypes {
	/**
	 * Entries are lower case with no dot, matching what extension returns.
	 */
	private static final Set<String> IMAGE = new HashSet<String>(Arrays.asList(
			"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif", "wbmp", "dng"));
	private static final Set<String> AUDIO = new HashSet<String>(Arrays.asList(
			"mp3", "wav", "ogg", "oga", "flac", "aac", "m4a", "amr", "awb", "wma", "mid", "midi", "imy", "opus", "mka"));
	private static final Set<String> VIDEO = new HashSet<String>(Arrays.asList(
			"mp4", "m4v", "3gp", "3gpp", "3g2", "mkv", "webm", "avi", "mov", "wmv", "asf", "flv", "ts", "m2ts", "mpg", "mpeg", "rmvb", "rm"));

	/**
	 * Returns the text after the last dot, lowercased, or empty when there is no dot or it
	 * precedes the last slash: "a.d/file" gives "" and "Photo.JPG" gives "jpg".
	 */
	private static String extension(String path) {
		if (path == null) {
			return "";
		}
		int dot = path.lastIndexOf('.');
		int slash = path.lastIndexOf('/');
		return dot > slash ? path.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
	}

	public static boolean isImageFile(String path) {
		return IMAGE.contains(extension(path));
	}

	public static boolean isAudioFile(String path) {
		return AUDIO.contains(extension(path));
	}

	public static boolean isVideoFile(String path) {
		return VIDEO.contains(extension(path));
	}
}
