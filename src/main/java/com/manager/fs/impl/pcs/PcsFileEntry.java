package com.manager.fs.impl.pcs;

import com.manager.fs.FileEntry;

/**
 * A cloud drive (PCS) entry as the download screens hand it on; {@link #path} is its
 * "pcs://account@host/..." path, open to callers outside this package.
 */
public class PcsFileEntry extends PcsFile implements FileEntry {

    public String path;

    public PcsFileEntry(String path) {
        super(path);
        this.path = path;
    }
}
