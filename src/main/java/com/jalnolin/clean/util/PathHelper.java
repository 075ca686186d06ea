package com.jalnolin.clean.util;

import android.text.TextUtils;

/**
 * Path tests of the file-analysis reader. The kind tests (isImageFile ...) tell which category an
 * analysis key such as a media view path stands for.
 */
public class PathHelper {

    public static String normalizePath(String path) {
        return PathUtils.normalizePath(path);
    }

    /**
     * A plain local folder path.
     */
    public static boolean isFolderPath(String path) {
        return path != null && path.startsWith("/");
    }

    public static boolean isStorageRoot(String path) {
        return PathUtils.isStorageRoot(path);
    }

    public static String uriToPath(String uri) {
        return PathUtils.stripFileScheme(uri);
    }

    public static boolean isImageFile(String path) {
        return PathUtils.isImagePath(path);
    }

    public static boolean isPhotoFile(String path) {
        return PathUtils.isPhotoPath(path);
    }

    public static boolean isAudioFile(String path) {
        return PathUtils.isMusicPath(path);
    }

    public static boolean isVideoFile(String path) {
        return PathUtils.isVideoPath(path);
    }

    public static boolean isTextFile(String path) {
        return PathUtils.isDocumentPath(path);
    }

    public static boolean isArchiveFile(String path) {
        return PathUtils.isCmpnPath(path);
    }

    public static boolean isEncryptedFile(String path) {
        return PathUtils.isEncryptPath(path);
    }

    public static boolean isApkFile(String path) {
        return PathUtils.isApkPath(path);
    }

    public static boolean isValidPath(String path) {
        return !TextUtils.isEmpty(path);
    }

    /**
     * True when path is the folder itself or lies anywhere inside it.
     */
    public static boolean isUnderFolder(String folder, String path) {
        return PathUtils.isSameOrSubPath(folder, path);
    }
}
