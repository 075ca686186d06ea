/*
 * Adapts a java.io.File from an opened archive to both CommonFileEntry and FileEntry. The name is
 * fixed in the constructor, and encrypted non-directory ArchiveEntryFiles get " * " appended to
 * it. CompressArchiveEntry.getName strips that suffix again once a password is known. Type, size
 * and dates are read from the File on every call. Sort order and visibility are the only values
 * kept per instance.
 */
package com.manager.fs.impl.compress;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileKind;
import com.manager.io.model.ArchiveEntryFile;

import java.io.File;

/**
 * A CommonFileEntry view of one file from an opened archive. It is read-only: setName and setFileType
 * do nothing, putExtra stores nothing, and capabilities are never reported.
 */
public class CompressEntryFile implements CommonFileEntry, com.manager.fs.FileEntry {

    private String name;

    private File file;

    /**
     * Holds the sort order. It starts at -2 until setSortOrder is called.
     */
    protected int accessMode = -2;
    protected boolean enabled = true;

    public CompressEntryFile(File file) {
        super();
        this.file = file;
        // Example: an encrypted entry file named "b.doc" gets the name "b.doc * ". A directory
        // keeps its plain name even if it is encrypted.
        if (!file.isDirectory() && file instanceof ArchiveEntryFile &&
                ((ArchiveEntryFile) file).isEncrypted()) {
            name = file.getName() + " * ";
        } else {
            name = file.getName();
        }
    }

    public File getFile() {
        return file;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDisplayName() {
        // openStream passes this path to AesZipReader.openStream as the name of the entry to read,
        // so it must keep the path form the reader expects.
        return file.getPath();
    }
    @Override
    public void setName(String name){}
    @Override
    public String getPath() {
        return file.getAbsolutePath();
    }

    @Override
    public FileKind getFileType() {
        if (file.isDirectory()) {
            return FileKind.DIRECTORY;
        }
        return FileKind.FILE;
    }

    @Override
    public void setFileType(FileKind fileKind){}

    @Override
    public long getSize() {
        return file.length();
    }

    @Override
    public long getCachedLastModified() {
        // No cached time is kept, so this always returns 0, while getLastModified reads the file.
        return 0;
    }

    @Override
    public long getLastModified() {
        return getDateModified();
    }

    @Override
    public long getDateModified() {
        return file.lastModified();
    }

    @Override
    public boolean hasCapability(int capability) {
        return false;
    }

    @Override
    public int getSortOrder() {
        return accessMode;
    }

    @Override
    public void setSortOrder(int sortOrder) {
        this.accessMode = sortOrder;
    }

    @Override
    public boolean isVisible() {
        return enabled;
    }

    @Override
    public void setVisible(boolean visible) {
        enabled = visible;
    }

    @Override
    public Object getExtra(String extra) {
        return null;
    }

    @Override
    public Object putExtra(String extra, Object value) {
        return null;
    }

    @Override
    public boolean isVirtual() {
        return false;
    }

    @Override
    public boolean isMarked() {
        return false;
    }


}
