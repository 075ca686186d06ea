package com.jalnolin.clean.pop.app.log;

import com.manager.fs.BaseFileEntry;

import java.io.File;

/**
 * A local file shown in the recent-files log; checked while the user has it selected.
 */
public class LogFileEntry extends BaseFileEntry {
    public boolean checked;

    public LogFileEntry(File file) {
        super(file.getAbsolutePath());
        setSize(file.isDirectory() ? -1 : file.length());
        setDateModified(file.lastModified());
    }
}
