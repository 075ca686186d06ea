/*
 * Picks the reader for an archive file by checking, in order: an explicit 7z algorithm, the ".7z"
 * name, whether the 7z reader reports the file supported, gzip names, and rar names, which are
 * rejected. Anything else is opened as zip; open makes the same choice with no algorithm.
 */
package controlfile;

import com.manager.io.archive.aeszip.AesZipArchive;
import com.manager.io.archive.sevenzip.impl.SevenZipArchive;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Opens an archive file with the reader its format needs: 7z, gzip, or zip (also AES-encrypted).
 */
public class ArchiveFactory {
    public static Archive open(String path, String charset, boolean readOnly) throws IOException {
        return openWithAlgorithm(path, charset, readOnly, null);
    }

    public static Archive openWithAlgorithm(String path, String charset, boolean readOnly, String algorithm) throws IOException {
        File f = new File(path);
        // Missing and unreadable files fail here with an IOException, before any reader is built.
        if (!f.exists()) {
            throw new IOException("File not found: " + path);
        }
        if (!f.canRead()) {
            throw new IOException("Permission denied: " + path);
        }
        // Locale.ENGLISH keeps lowercasing fixed whatever the device locale, so ".7Z" matches
        // ".7z".
        String lower = path.toLowerCase(Locale.ENGLISH);
        // The 7z branch comes first, so a file the 7z reader accepts goes there even when it is
        // named .gz or .rar; the rar error is reached only for rar files it turns down.
        if (ArchiveAlgorithms.SEVEN_ZIP.equals(algorithm) || lower.endsWith(".7z")
                || new SevenZipArchive(path, "AUTO", null).isSupported()) {
            return new SevenZipArchive(path, "AUTO", null);
        }
        if (lower.endsWith(".gz") || lower.endsWith(".tgz")) {
            return new GzipArchive(path);
        }
        if (lower.endsWith(".rar")) {
            throw new IOException("RAR archives are not supported: " + path);
        }
        // Any other name is opened as zip, and charset reaches only this reader.
        return new AesZipArchive(path, charset);
    }
}
