/*
 * Reads a zip file into the TreeArchive tree through AesZipReader, noting while it reads whether
 * any entry is encrypted. needsPassword, checkPassword and openEntry first load the archive when
 * no reader exists yet, so each can be the first call.
 */
package com.manager.io.archive.aeszip;

import com.manager.io.archive.TreeArchive;

import net.lingala.zip4j.model.FileHeader;

import java.io.IOException;
import java.io.InputStream;

/**
 * A zip archive, encrypted or not, read through AesZipReader. Ready once its entries are loaded.
 */
public class AesZipArchive extends TreeArchive {
    private final String charset;
    private AesZipReader reader;
    private boolean ready;
    private boolean encrypted;

    public AesZipArchive(String path, String charset) {
        super(path);
        this.charset = charset;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public AesZipReader getReader() {
        return reader;
    }

    @Override
    protected void readEntries() throws IOException {
        // Each load makes a fresh reader handed the stored password; a cancel stops adding
        // entries, with encrypted as found so far.
        reader = new AesZipReader(path, charset);
        if (password != null) {
            reader.setPassword(password);
        }
        encrypted = false;
        for (FileHeader h : reader.getHeaders()) {
            if (cancelled) return;
            encrypted |= h.isEncrypted();
            addEntry(h.getFileName(), h.isDirectory(), h.getUncompressedSize(), h.getLastModifiedTimeEpoch(), h.isEncrypted());
        }
    }

    @Override
    public void setPassword(String password) {
        super.setPassword(password);
        // An existing reader is kept in step, since openStream falls back to its password.
        if (reader != null) reader.setPassword(password);
    }

    @Override
    public boolean needsPassword() {
        if (reader == null) {
            try {
                load();
            } catch (IOException e) {
                return false;
            }
        }
        return encrypted;
    }

    /** Tries the password on the first encrypted file entry. */
    @Override
    public boolean checkPassword(final String pwd) {
        try {
            if (reader == null) load();
            for (FileHeader h : reader.getHeaders()) {
                // Only the first encrypted file is read, to its end, so an error in decrypting it,
                // such as a wrong password, gives false; with no such file any password passes.
                if (h.isEncrypted() && !h.isDirectory()) {
                    try (InputStream in = reader.openStream(h.getFileName(), () -> pwd)) {
                        byte[] buf = new byte[8192];
                        while (in.read(buf) >= 0) { }
                    }
                    return true;
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public InputStream openEntry(String entryPath) throws IOException {
        if (reader == null) load();
        // With no stored password the reader's own one is used, as openStream falls back on a null
        // answer.
        return reader.openStream(entryPath, () -> password);
    }
}
