/*
 * Wraps a CompressEntryFile so it can be listed as a CommonFileEntry while remembering which
 * archive file it came from, the opened Archive and a password. Nearly every interface method is
 * passed straight to the wrapped entry. getName removes the trailing asterisk that
 * CompressEntryFile adds to encrypted entries, but only once a password is set. getPath puts the
 * archive path and the entry path together around a fixed separator string. CompressFileUtil reads
 * the archive, the archive path and the password to open streams and to list children.
 */
package com.manager.fs.impl.compress;

import com.jalnolin.clean.util.StringUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileKind;

import controlfile.Archive;

import java.io.File;

public class CompressArchiveEntry implements CommonFileEntry {

    /**
     * Path of the archive file itself. ArchiveHelper.open and the gzip stream in CompressFileUtil
     * use it, so it must point at the real file and not at an entry.
     */
    private String archivePath;// 压缩文件包路径。
    /**
     * Stays null when one of the first two constructors is used, and CompressFileUtil.openStream
     * then returns a null stream because no archive type matches.
     */
    private Archive archive = null;
    private CompressEntryFile entry;

    /**
     * Read lazily through the PasswordSource that openStream gives to the AES reader, and copied
     * to every child entry built by listChildren.
     */
    private String password;


    public CompressArchiveEntry(CompressEntryFile entry) {
        this.entry = entry;
    }

    public CompressArchiveEntry(CompressEntryFile entry, String archivePath) {
        this(entry);
        this.archivePath = archivePath;
    }

    public CompressArchiveEntry(CompressEntryFile entry, Archive archive,
                                String archivePath) {
        this(entry, archivePath);
        this.archive = archive;
    }

    public File getFile() {
        return entry.getFile();
    }

    @Override
    public String getName() {
        String name = entry.getName().trim();
        int length = name.length();
        // The trimmed name must contain at least one character, or charAt throws.
        char lastChar = name.charAt(length - 1);
        // Example: "a.txt * " is trimmed to "a.txt *". With a password set, the name returned is
        // "a.txt". With no password, "a.txt *" is returned unchanged.
        if (StringUtils.isEmpty(password) || '*' != lastChar) {
            return name;

        }
        return name.substring(0, length - 1).trim();

    }

    @Override
    public void setName(String name) {
        entry.setName(name);
    }


    @Override
    public String getDisplayName() {
        return entry.getDisplayName();
    }

    @Override
    public String getPath() {
        return archivePath + "ARCHIVE_COMPRESS_Js1a7M5e_9yAcTvFX"
                + entry.getPath();
    }

    @Override
    public FileKind getFileType() {
        return entry.getFileType();
    }

    @Override
    public void setFileType(FileKind path) {
        entry.setFileType(path);
    }

    @Override
    public boolean isMarked() {
        return entry.isMarked();
    }

    @Override
    public int getSortOrder() {
        return entry.getSortOrder();
    }

    @Override
    public void setSortOrder(int sortOrder) {
        entry.setSortOrder(sortOrder);
    }

    @Override
    public boolean isVisible() {
        return entry.isVisible();
    }

    @Override
    public void setVisible(boolean visible) {
        entry.setVisible(visible);
    }

    @Override
    public Object getExtra(String extra) {
        return entry.getExtra(extra);
    }

    @Override
    public Object putExtra(String extra, Object value) {
        return entry.putExtra(extra, value);
    }

    @Override
    public boolean isVirtual() {
        return entry.isVirtual();
    }

    @Override
    public boolean hasCapability(int capability) {
        return entry.hasCapability(capability);
    }

    @Override
    public long getSize() {
        return entry.getSize();
    }

    @Override
    public long getLastModified() {
        return entry.getLastModified();
    }

    @Override
    public long getCachedLastModified() {
        return entry.getCachedLastModified();
    }

    @Override
    public long getDateModified() {
        return entry.getDateModified();
    }

    public String getArchivePath() {
        return archivePath;
    }

    public Archive getArchive() {
        return archive;
    }

    /**
     * @return the password
     */
    public String getPassword() {
        return password;
    }

    /**
     * @param password the password to set
     */
    public void setPassword(String password) {
        this.password = password;
    }

}
