/*
 * Reads 7z archives into the TreeArchive tree with commons-compress's SevenZFile. Each operation
 * opens the file anew through openFile and closes it before returning: readEntries lists the
 * entries, needsPassword and checkPassword probe by reading the first entry with content, and
 * openEntry walks the entries in order to the one asked for.
 */
package com.manager.io.archive.sevenzip.impl;

import com.manager.io.archive.TreeArchive;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.PasswordRequiredException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * A 7z archive read with commons-compress (mode "AUTO": the format is told by the file's signature).
 */
public class SevenZipArchive extends TreeArchive {
    private static final byte[] SIGNATURE = {'7', 'z', (byte) 0xBC, (byte) 0xAF, 0x27, 0x1C};
    private final String mode;

    public SevenZipArchive(String path, String mode, Object options) {
        super(path);
        this.mode = mode;
    }

    /** Whether the file is a 7z archive. */
    public boolean isSupported() {
        // Compares the first six bytes with SIGNATURE; a shorter file, a short read or an
        // unreadable file counts as unsupported.
        byte[] head = new byte[6];
        try (InputStream in = new FileInputStream(path)) {
            return in.read(head) == 6 && Arrays.equals(head, SIGNATURE);
        } catch (IOException e) {
            return false;
        }
    }

    private SevenZFile openFile(String pwd) throws IOException {
        SevenZFile.Builder b = SevenZFile.builder().setFile(new File(path));
        // With a null password the file opens without one, and reading encrypted content then
        // fails.
        if (pwd != null) b.setPassword(pwd.toCharArray());
        return b.get();
    }

    @Override
    protected void readEntries() throws IOException {
        try (SevenZFile f = openFile(password)) {
            for (SevenZArchiveEntry e : f.getEntries()) {
                if (cancelled) return;
                // Entries are added as not encrypted, and a missing modification date becomes 0.
                addEntry(e.getName(), e.isDirectory(), e.getSize(),
                        e.getHasLastModifiedDate() ? e.getLastModifiedDate().getTime() : 0, false);
            }
        }
    }

    @Override
    public boolean needsPassword() {
        // Opens without a password and reads one byte of the first file with content; a
        // PasswordRequiredException, at open or at that read, means a password is needed. Other
        // I/O errors and archives with no file content give false.
        try (SevenZFile f = openFile(null)) {
            SevenZArchiveEntry e;
            while ((e = f.getNextEntry()) != null) {
                if (!e.isDirectory() && e.hasStream()) {
                    f.getInputStream(e).read();
                    return false;
                }
            }
            return false;
        } catch (PasswordRequiredException e) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean checkPassword(String pwd) {
        // Reads the first file with content to its end with pwd, so a failure from a wrong
        // password gives false; archives with no such file accept any password.
        try (SevenZFile f = openFile(pwd)) {
            SevenZArchiveEntry e;
            byte[] buf = new byte[8192];
            while ((e = f.getNextEntry()) != null) {
                if (!e.isDirectory() && e.hasStream()) {
                    InputStream in = f.getInputStream(e);
                    while (in.read(buf) >= 0) { }
                    return true;
                }
            }
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    @Override
    public InputStream openEntry(String entryPath) throws IOException {
        // Names in SevenZFile have no leading slash, so the tree path "/dir/a.txt" is matched as
        // "dir/a.txt".
        String name = entryPath.startsWith("/") ? entryPath.substring(1) : entryPath;
        try (SevenZFile f = openFile(password)) {
            SevenZArchiveEntry e;
            while ((e = f.getNextEntry()) != null) {
                if (name.equals(e.getName())) {
                    // The whole entry is copied into memory because the SevenZFile is closed when
                    // the try block ends; the byte stream stays readable after that.
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    InputStream in = f.getInputStream(e);
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
                    return new ByteArrayInputStream(out.toByteArray());
                }
            }
        }
        throw new IOException("No entry " + entryPath);
    }
}
