/*
 * Holds an archive's entries as a tree of ArchiveEntryFile keyed by normalized path. load resets
 * the map to the root "/" and calls the format's readEntries, which reports each entry through
 * addEntry; that links the entry under its parent, making missing folders first. getEntry reads
 * the same keys.
 */
package com.manager.io.archive;

import com.manager.io.model.ArchiveEntryFile;

import controlfile.Archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * An archive whose entry list is read into a tree of ArchiveEntryFile (paths like "/dir/a.txt",
 * root "/"); each format reads its entries and opens their content.
 */
public abstract class TreeArchive extends Archive {
    protected String password;
    private ArchiveEntryFile root;
    private final Map<String, ArchiveEntryFile> entries = new HashMap<>();
    protected volatile boolean cancelled;

    protected TreeArchive(String path) {
        super(path);
    }

    /** Reads the entries, calling addEntry for each. */
    protected abstract void readEntries() throws IOException;

    /** The content of the entry at this path ("/dir/a.txt"). */
    public abstract InputStream openEntry(String entryPath) throws IOException;

    /**
     * Normalizing turns "dir\a.txt/" into "/dir/a.txt". A key already present is kept, so a folder
     * made earlier by ensureFolder keeps its zero size and time when the archive lists it later.
     */
    protected void addEntry(String name, boolean directory, long size, long time, boolean encrypted) {
        String p = "/" + name.replace('\\', '/');
        while (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
        ArchiveEntryFile existing = entries.get(p);
        if (existing != null) {
            return;
        }
        ArchiveEntryFile e = new ArchiveEntryFile(p, encrypted, directory, size, time);
        entries.put(p, e);
        // For "/dir/a.txt" the parent is "/dir"; for "/a.txt" it is empty and stands for "/".
        String parentPath = p.substring(0, p.lastIndexOf('/'));
        ensureFolder(parentPath.isEmpty() ? "/" : parentPath).addChild(e);
    }

    /**
     * Missing folders are made by addEntry, which recurses up to the nearest existing one; load
     * must have put "/" in the map first, or the recursion at the root never ends.
     */
    private ArchiveEntryFile ensureFolder(String p) {
        ArchiveEntryFile f = entries.get(p);
        if (f == null) {
            String name = p.substring(1);
            addEntry(name, true, 0, 0, false);
            f = entries.get(p);
        }
        return f;
    }

    @Override
    public void load() throws IOException {
        cancelled = false;
        entries.clear();
        root = new ArchiveEntryFile("/", false, true, 0, new File(path).lastModified());
        entries.put("/", root);
        readEntries();
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public ArchiveEntryFile getEntry(String entryPath) throws IOException {
        if (entryPath == null) return null;
        // Accepts "dir/a.txt" or "/dir/a.txt/" alike; backslashes are not converted here.
        String p = entryPath.startsWith("/") ? entryPath : "/" + entryPath;
        while (p.endsWith("/") && p.length() > 1) p = p.substring(0, p.length() - 1);
        return entries.get(p);
    }

    @Override
    public File getRoot() {
        return root;
    }

    @Override
    public void cancel() {
        cancelled = true;
    }

    @Override
    public void clear() {
        entries.clear();
        root = null;
    }

    @Override
    public void close() throws IOException {
    }
}
