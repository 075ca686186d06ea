package com.manager.fs;

/**
 * An entry as the home page and shortcut code name it; a {@link FileEntry}.
 */
public interface FileObject extends FileEntry {
}
