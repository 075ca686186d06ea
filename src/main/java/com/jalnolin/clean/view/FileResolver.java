package com.jalnolin.clean.view;

import android.content.Context;

import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import controlfile.FileSource;

/**
 * A page that shows files resolved to their entries on disk (the image pages); also resolves a
 * single entry.
 */
public abstract class FileResolver extends BaseCategoryView {

    public FileResolver(Context context, FileSource source, CategoryCallbacks callbacks) {
        super(context, source, callbacks);
    }

    /** The entry on disk for entry's path (null when there is none). */
    public static CommonFileEntry resolveFile(CommonFileEntry entry, boolean countChildren) {
        if (entry == null || entry.getPath() == null) {
            return null;
        }
        return FileSystemManager.getFile(entry.getPath(), countChildren, false);
    }
}
