package com.manager.fs.impl.media;

/**
 * Whether the media library handles a file: pictures, music and video.
 */
public class MediaHelper {
	public static boolean isKnownMedia(String path) {
		return MediaFileTypes.isAudioFile(path) || MediaFileTypes.isVideoFile(path) || MediaFileTypes.isImageFile(path);
	}
}
