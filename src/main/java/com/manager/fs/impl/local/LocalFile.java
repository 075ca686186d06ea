package com.manager.fs.impl.local;

import com.manager.fs.BaseFileEntry;
import com.manager.fs.FileKind;

import controlfile.FileItem;

import java.io.File;

/**
 * A file on local storage as an analysis result: size and date as read from disk when made.
 */
public class LocalFile extends BaseFileEntry implements FileItem {
    private final File file;

    public LocalFile(File file) {
        super(file.getPath(), file.getPath(), file.isDirectory() ? FileKind.FOLDER : FileKind.FILE);
        this.file = file;
        this.size = file.isDirectory() ? 0 : file.length();
        this.dateModified = file.lastModified();
    }

    @Override
    public String getAbsolutePath() {
        return file.getAbsolutePath();
    }
}
