package com.manager.fs;

/**
 * An entry that stands for a whole file system (a network account, a server); a {@link FileEntry}.
 */
public interface FileSystemEntry extends FileEntry {
}
