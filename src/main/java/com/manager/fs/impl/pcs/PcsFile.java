package com.manager.fs.impl.pcs;

import com.manager.fs.BaseFileEntry;

/** A file or folder on the cloud drive (PCS); its path is "pcs://account@host/...". */
public class PcsFile extends BaseFileEntry {

    public PcsFile(String path) {
        super(path);
    }
}
