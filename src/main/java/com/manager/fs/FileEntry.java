package com.manager.fs;

/**
 * An entry as the browsing and backup screens name it; every FileEntry is a {@link CommonFileEntry}.
 */
public interface FileEntry extends CommonFileEntry {
}
