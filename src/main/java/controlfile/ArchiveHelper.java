package controlfile;

import com.manager.io.archive.aeszip.AesZipArchive;

import java.io.IOException;

/**
 * Makes an archive usable for reading its entries: loads it when needed and marks it ready.
 */
public class ArchiveHelper {
    public static void open(String path, Archive archive) throws IOException {
        if (archive instanceof AesZipArchive) {
            AesZipArchive zip = (AesZipArchive) archive;
            if (zip.getReader() == null || zip.getRoot() == null) {
                zip.load();
            }
            zip.setReady(true);
        } else if (archive.getRoot() == null) {
            archive.load();
        }
    }
}
