/*
 * Lists the entries of one folder as SourceItem objects for a browser. The constructor loads the
 * entries at once: it normalizes the folder paths and asks the file system manager for the
 * entries, filtered through a FileLocation when a filter is given. It then sorts them with the
 * given source as comparator and wraps each displayable entry in a FileSystemItem. Lookups,
 * findByUri and deletion all work on that in-memory list, and most accessors synchronize on the
 * list itself.
 */
package controlfile;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import com.jalnolin.clean.pop.ActivityTaskCallback;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.utils.DialogUtils;
import com.jalnolin.clean.pop.utils.VolumeUtils;
import com.jalnolin.clean.util.FileTypeUtil;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileKind;
import com.manager.fs.FileLocation;
import com.manager.fs.FileSystemManager;

public class FileList implements ItemSource {
    private FileSystemManager fileSystem;
    /**
     * Backing list of the listing; add, remove, getItem and findByUri lock on this object.
     */
    private List<SourceItem> items = new LinkedList<SourceItem>();

    /**
     * Optional; when not null, it is handed to each DeleteTask that deleteItem creates.
     */
    private ActivityTaskCallback callback = null;
    public FileList(FileSystemManager fsm, String currentFolder, String rootFolder,
            FileEntryFilter filter, FileSource source, ActivityTaskCallback c) {
        fileSystem = fsm;
        callback = c;
        loadFiles(currentFolder, rootFolder, filter, source);
    }

    /**
     * Any exception while listing is swallowed and leaves files null, and the list then stays
     * empty.
     */
    private void loadFiles(String currentFolder, String rootFolder, FileEntryFilter filter, FileSource source) {
        List<CommonFileEntry> files = null;
        try {
            // Both paths are normalized and given a trailing slash, so /sdcard/Music becomes
            // /sdcard/Music/ before it is passed on.
            String path = PathUtils.normalize(currentFolder);
            if(!path.endsWith("/")){
                path += "/";
            }

            String rootPath = PathUtils.normalize(rootFolder);
            if(!rootPath.endsWith("/")){
                rootPath += "/";
            }

            // The boolean argument is false for special or restricted paths and true otherwise.
            // Only the filtered branch builds a FileLocation, which carries the root path.
            if (filter == null) {
                files = FileSystemManager.getInstance((Context) null).listFiles(path,
                        (PathUtils.isSpecialPath(path)||PathUtils.isRestrictedPath(path))?false:true);
            } else {
                FileLocation fileLocation = new FileLocation(path, rootPath, FileKind.DEFAULT, null);
                files = FileSystemManager.getInstance((Context) null).listFiles(fileLocation,
                        (PathUtils.isSpecialPath(path)||PathUtils.isRestrictedPath(path))?false:true, filter);
            }

        } catch (Exception e) {
        }

        if (files == null) {
            return;
        }

        int size = files.size();
        try {
            // If the comparator throws, the failure is ignored and the manager's order is kept.
            Collections.sort(files, source);
        } catch (Exception e) {
        }
        CommonFileEntry fe;
        SourceItem fi;
        for (int i = 0; i < size; i++) {
            fe = files.get(i);
            if (fe != null) {
                fi = null;
                FileKind k = fe.getFileType();
                // Entries whose kind is marked excluded are skipped; entries with a null kind are
                // kept.
                if (k != null && k.isExcluded()) continue;
                String newpath = fe.getPath();
                // An entry is listed if it is displayable, or if its path is the current folder
                // itself.
                if(FileTypeUtil.isDisplayable(fe)||PathUtils.isSamePath(newpath, currentFolder)) {
                    fi = new FileSystemItem(this, fileSystem, fe);
                    ((FileSystemItem)fi).setTag(DialogUtils.getTag(newpath));
                }

                if (fi != null) {
                    synchronized (items) {
                        items.add(fi);
                    }
                }
            }
        }
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public int indexOf(SourceItem item) {
        return items.indexOf(item);
    }

    @Override
    public SourceItem getItem(int location) {
        synchronized (items) {
            if (location >=0 && location < items.size()) {
                return items.get(location);
            } else {
                return null;
            }
        }
    }

    /**
     * Expects a non-null FileSystemItem. Only one entry is deleted, and the item is removed from
     * the list only if the task reports the completed status.
     */
    public boolean deleteItem(SourceItem item) {

        FileSystemItem fi = (FileSystemItem) item;

        List<CommonFileEntry> list = new ArrayList<CommonFileEntry>(1);
        // If the item holds no cached entry, the entry is looked up again by the item's path.
        if (fi.getEntry() == null) {
            list.add(fileSystem.getEntry(fi.getPath()));
        } else {
            list.add(fi.getEntry());
        }

        // isRecycleDelete ends up true only when the recycle-bin setting is on and the item's
        // volume type is RECYCLABLE.
        boolean isRecycleDelete = UserSettings.getInstance().isRecycleBinEnabled();
        final String path = item.getPath();
        if(isRecycleDelete){
            isRecycleDelete = VolumeUtils.getVolumeType(path) == VolumeUtils.RECYCLABLE;
        }

        DeleteTask task = new DeleteTask(fileSystem, list, false,isRecycleDelete);
        if (callback != null) {
            task.setCallback(callback);
        }
        task.execute(false);

        // status 4 means the delete completed
        if (task.getStatus() == 4) {
            synchronized (items) {
                items.remove(item);
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean removeAt(int location) {
        return deleteItem(getItem(location));
    }

    @Override
    public SourceItem findByUri(Uri uri) {
        String path = uri.getPath();
        String scheme = uri.getScheme();
        if ("search".equals(scheme)) {
            path = uri.toString();
        }
        SourceItem item = null;
        synchronized (items) {

            Iterator<SourceItem> iter = items.iterator();
            String itemPath;
            while (iter.hasNext()) {
                item = iter.next();
                itemPath = item.getPath();
                if (ContentResolver.SCHEME_FILE.equals(scheme) && !itemPath.startsWith("file://")) {
                    path = uri.getPath();
                } else if ("search".equals(scheme)) {
                    if (((FileSystemItem) item).getEntry() != null) {
                        itemPath = ((FileSystemItem) item).getEntry().getDisplayName();
                    }
                } else {
                    path = uri.toString();
                }

                if (PathUtils.isSamePath(itemPath, path)) {
                    return item;
                }
            }
            return null;
        }
    }

    @Override
    public void clear() {
        items.clear();
    }

    @Override
    public boolean isRemote() {
        return false;
    }
}
