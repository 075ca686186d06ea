package com.jalnolin.clean.cleaner.scandisk;

/**
 * What a junk scan found in one folder: the folder path, its files (entries[0..entryCount)),
 * their total size and the kind of result (2: not cleanable).
 */
public class ScanResult {
    public String path;
    public boolean handled;
    public boolean invalid;
    public FileEntry[] entries = new FileEntry[0];
    public int entryCount;
    public int type;
    public long size;

    public static class FileEntry {
        public String path;
        public String name;
        public long size;
        public int flag;
        public boolean processed;
    }
}
