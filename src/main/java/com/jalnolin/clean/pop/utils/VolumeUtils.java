package com.jalnolin.clean.pop.utils;

import com.jalnolin.clean.util.PathUtils;

/**
 * The kind of volume a path lies on: a local storage volume, whose deletions can go through the
 * recycle bin, or anything else.
 */
public class VolumeUtils {
    public static final int OTHER = 0;
    public static final int RECYCLABLE = 1;

    public static int getVolumeType(String path) {
        return path != null && PathUtils.isLocalPath(path) && PathUtils.getStorageRootPath(path) != null
                ? RECYCLABLE : OTHER;
    }
}
