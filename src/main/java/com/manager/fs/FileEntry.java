package com.manager.fs;

/**
 * An entry as the browsing and backup screens name it; every FileEntry is a {@link FileEntry3}.
 */
public interface FileEntry extends FileEntry3 {
}
