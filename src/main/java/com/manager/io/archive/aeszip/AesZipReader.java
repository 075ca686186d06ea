/*
 * Wraps a zip4j ZipFile for the path, with an optional charset for entry names. openStream finds
 * the header for a tree path, sets a password on the ZipFile when the entry is encrypted and
 * returns zip4j's stream, rethrowing wrong-password errors as IOExceptions whose message starts
 * "WRONG PASSWORD".
 */
package com.manager.io.archive.aeszip;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

import controlfile.ArchivePassword;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

/**
 * Reads a zip file (plain, ZipCrypto or WinZip AES) with zip4j. A wrong password fails with an
 * IOException whose message holds "WRONG PASSWORD".
 */
public class AesZipReader {
    private final ZipFile zipFile;
    private String password;

    public AesZipReader(String path, String charset) {
        zipFile = new ZipFile(new File(path));
        if (charset != null) {
            try {
                // An unknown or illegal charset name throws here and is ignored, leaving zip4j's
                // default.
                zipFile.setCharset(Charset.forName(charset));
            } catch (Exception ignored) {
                // unknown name ("auto"): zip4j's default
            }
        }
    }

    public List<FileHeader> getHeaders() throws IOException {
        return zipFile.getFileHeaders();
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Tree paths start with "/" and header names do not: "/dir/a.txt" becomes "dir/a.txt".
     */
    private static String headerName(String entryName) {
        String n = entryName.replace('\\', '/');
        while (n.startsWith("/")) n = n.substring(1);
        return n;
    }

    public InputStream openStream(String entryName, ArchivePassword.PasswordSource source) throws IOException {
        FileHeader header = zipFile.getFileHeader(headerName(entryName));
        if (header == null) {
            throw new IOException("No entry " + entryName);
        }
        if (header.isEncrypted()) {
            // A non-null password from the source wins over the one set here; an empty password is
            // refused like a missing one.
            String pwd = source != null && source.getPassword() != null ? source.getPassword() : password;
            if (pwd == null || pwd.isEmpty()) {
                throw new IOException("WRONG PASSWORD: no password");
            }
            // The password stays set on the ZipFile for later entries too.
            zipFile.setPassword(pwd.toCharArray());
        }
        try {
            return zipFile.getInputStream(header);
        } catch (ZipException e) {
            if (e.getType() == ZipException.Type.WRONG_PASSWORD
                    || (e.getMessage() != null && e.getMessage().toLowerCase().contains("wrong password"))) {
                throw new IOException("WRONG PASSWORD", e);
            }
            throw e;
        }
    }
}
