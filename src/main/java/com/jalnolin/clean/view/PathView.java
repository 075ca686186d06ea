/*
 * Path-based folder browser on top of BaseCategoryView: it navigates up by deriving a parent from
 * both the real path and the display name, shows the auto-backup banner when a local file loads,
 * and forces sort mode 7 whatever mode is requested.
 */
package com.jalnolin.clean.view;

import android.app.Activity;

import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.TypedMap;

import controlfile.AppFolderQuery;
import controlfile.AutoBackupBanner;
import controlfile.FileSource;

import com.manager.fs.FileEntry;
import com.manager.fs.CommonFileEntry;

import java.io.File;

/**
 * The path view.
 */
public class PathView extends BaseCategoryView {

    public PathView(Activity activity, FileSource source, CategoryCallbacks callbacks) {
        super(activity, source, callbacks);
    }

    @Override
    public FileEntry navigateUp() {
        // Returns null without navigating at a root path, when there is no current folder, or when
        // either parent cannot be derived.
        if (currentFolder != null && PathUtils.isRootPath(currentFolder.getPath()))
            return null;

        final String parentPath = currentFolder == null ? null : PathUtils
                .getParentPath(currentFolder.getPath());
        if (parentPath == null)
            return null;

        final String currentPath = currentFolder == null ? null : PathUtils
                .getParentPath(currentFolder.getDisplayName());
        if (currentPath == null)
            return null;

        final FileEntry folder;
        // At the storage root the first root folder is reused; otherwise a new AppFolderQuery
        // wraps the real parent and carries the parent display name, keeping both paths in step.
        if (PathUtils.isStorageRootPath(currentPath)) {
            folder = rootFolders
                    .get(0);
        } else {
            final File parent = new File(parentPath);
            final AppFolderQuery parentFolder = new AppFolderQuery(parent);
            parentFolder.setDisplayName(currentPath);
            folder = parentFolder;
        }
        // Opened here and also returned, so a null result means nothing happened.
        openFolder(folder);

        return folder;
    }

    @Override
    protected void onFolderChanged(FileEntry folder, TypedMap data) {
        super.onFolderChanged(folder, data);
    }

    /** A local folder shows the one-time auto-backup banner. */
    @Override
    protected void onFileLoaded(CommonFileEntry file, TypedMap extras) {
        super.onFileLoaded(file, extras);
        // Only a non-null file on a local path triggers the banner.
        if (file != null && PathUtils.isLocalPath(file.getPath())) {
            AutoBackupBanner.show(this);
        }
    }

    @Override
    public void setSortMode(int sortBy) {
        // The argument is ignored; every call passes 7 to the base class.
        super.setSortMode(7);
    }

}
