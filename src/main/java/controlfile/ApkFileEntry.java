package controlfile;

import com.manager.fs.impl.local.LocalFileEntry;

import java.io.File;

/**
 * An APK file on local storage.
 */
public class ApkFileEntry extends LocalFileEntry {
    public ApkFileEntry(File file) {
        super(file);
    }
}
