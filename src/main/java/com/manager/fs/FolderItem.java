package com.manager.fs;

import controlfile.FileItem;

import java.io.File;

/**
 * A folder found by the file index (its path ends in "/").
 */
public class FolderItem extends FileLocation implements FileItem {

    public FolderItem(String path) {
        super(path);
        setFileType(FileKind.FOLDER);
        this.dateModified = new File(path).lastModified();
    }

    @Override
    public String getAbsolutePath() {
        return new File(path).getAbsolutePath();
    }
}
