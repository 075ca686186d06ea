package com.jalnolin.clean.pop.netfs;

/** The record of one file or folder on a network drive, as a listing reports it. */
public class NetFileInfo {
    public String path;
    public String name;
    public long size;
    public long lastModifiedTime;
    public boolean isDirectory;
    /** The drive's folder kind; 0 and 64 are the user's own folders. */
    public int folder_type;
}
