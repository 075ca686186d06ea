package com.manager.fs.impl.pcs;

/**
 * The net-disk (PCS) file system's service calls that callers reach without a file entry.
 */
public class PcsFileSystem {

    /**
     * The net-disk service's own (short) form of a share link; null when there is none. The
     * net-disk service cannot be reached from this build, so there never is one.
     */
    public static String convertLink(String url) {
        return null;
    }
}
