/*
 * Tracks the folders a user checks for auto-backup against those stored in AutoBackupDbHelper for
 * one type. loadFolders groups a media query's files by parent folder off the main thread and
 * posts the sorted list to the view. restoreSelection then checks the stored folders and replays a
 * cached selection. toggleFolder updates two change lists on each tap, and persistSelection writes
 * them and returns the new count to the calling activity. Each reload clears the change lists, so
 * restoreSelection belongs after the list is shown.
 */
package controlfile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.autobackup.activity.BackupFolderCallback;
import com.jalnolin.clean.ui.autobackup.activity.BackupSelectionCache;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.view.BackupFolderView;
import com.jalnolin.clean.view.BaseCategoryView;
import com.jalnolin.clean.view.FeaturedGridViewWrapper;
import com.manager.fs.FileEntry;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileLocation;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Presenter of a page of the folder-choose screen that works on the BackupFolderView's entries.
 * Same bookkeeping as ListPresenter: folders newly checked, stored folders unchecked, and
 * backedUpCount stored ones; the effective total is backedUpCount + selected - removed.
 */
public abstract class BackupFolderPresenter implements BackupFolderCallback {
    private final BackupFolderView folderView;
    /**
     * Stored folders the user unchecked; persistSelection deletes them.
     */
    private final List<CommonFileEntry> removedFolders = new ArrayList<>();
    /**
     * Checked folders not yet stored; persistSelection saves them.
     */
    private final List<CommonFileEntry> selectedFolders = new ArrayList<>();

    /**
     * Number of folders stored for the type. restoreSelection sets it and persistSelection moves
     * it by the changes.
     */
    protected int backedUpCount;

    public BackupFolderPresenter(BackupFolderView folderView) {
        this.folderView = folderView;
    }

    public abstract void loadData();

    public abstract void saveSelection();

    /** Lists the folders holding the files of a media query (e.g. "music://"), with item_count. */
    protected void loadFolders(final String path) {
        // The query, the grouping and the sorting run in the background; only the view update is
        // posted to the content view's thread.
        AsyncUtils.runInBackground(() -> {
            List<FileEntry> files = FileSystemManager.getInstance().queryFiles(path);
            Map<String, FileLocation> folderMap = new HashMap<>();
            final List<CommonFileEntry> folders = new ArrayList<>();
            if (files != null) {
                for (FileEntry e : files) {
                    String dir = PathUtils.getParentPath(e.getPath());
                    // Files in hidden folders are left out.
                    if (PathUtils.isHidden(dir)) continue;
                    FileLocation folder = folderMap.get(dir);
                    // item_count counts files per folder: three files in /a and one in /b give /a
                    // with 3 and /b with 1, listed in first-seen order until sorted.
                    if (folder != null) {
                        folder.putExtra("item_count", (int) folder.getExtra("item_count") + 1);
                    } else {
                        folder = new FileLocation(dir);
                        folder.putExtra("item_count", 1);
                        folderMap.put(dir, folder);
                        folders.add(folder);
                    }
                }
            }
            Collections.sort(folders, folderView.getComparator());
            folderView.getContentView().post(() -> {
                // Changes made against the old list are dropped, because its entries and positions
                // no longer hold.
                selectedFolders.clear();
                removedFolders.clear();
                folderView.hideLoading();
                folderView.setData(folders);
                onFolderListUpdated(folders);
            });
        });
    }

    /** Checks the listed folders already stored for this type, replaying cached changes. */
    protected void restoreSelection(List<CommonFileEntry> folders, int type) {
        HashSet<String> stored = new HashSet<>();
        for (BackupFolder folder : AutoBackupDbHelper.getInstance(folderView.getContext()).queryFoldersByType(type)) {
            stored.add(folder.path);
        }
        // This counts every stored folder of the type, including ones missing from the listed
        // folders.
        backedUpCount = stored.size();
        // A cached selection from saveToCache is applied once and then emptied, so a later restore
        // does not apply it again.
        BackupSelectionCache cache = BackupSelectionCache.getCached();
        if (cache != null) {
            for (CommonFileEntry folder : cache.selectedFolders) {
                selectedFolders.add(folder);
                stored.add(folder.getPath());
            }
            cache.selectedFolders.clear();
            for (CommonFileEntry folder : cache.removedFolders) {
                removedFolders.add(folder);
                stored.remove(folder.getPath());
            }
            cache.removedFolders.clear();
        }
        // Selection mode goes on before items are checked by position.
        folderView.setSelectionMode(true);
        for (int i = 0; i < folders.size(); i++) {
            if (stored.contains(folders.get(i).getPath())) {
                folderView.setItemChecked(i);
            }
        }
        updateConfirmButton();
    }

    /** Deletes unchecked stored folders, saves new ones, returns the total and closes the screen. */
    protected void persistSelection(int type) {
        AutoBackupDbHelper db = AutoBackupDbHelper.getInstance(folderView.getContext());
        // Each removal lowers backedUpCount and each new folder raises it: 4 stored, 1 removed and
        // 2 added give 5.
        for (CommonFileEntry entry : removedFolders) {
            BackupFolder folder = new BackupFolder();
            folder.path = entry.getPath();
            folder.type = type;
            db.deleteFolder(folder);
            backedUpCount--;
        }
        List<BackupFolder> folders = new ArrayList<>();
        for (CommonFileEntry entry : selectedFolders) {
            BackupFolder folder = new BackupFolder();
            folder.path = entry.getPath();
            folder.type = type;
            folders.add(folder);
            backedUpCount++;
        }
        db.saveFolders(folders);
        // The result is set before finish so the caller receives extra_folder_count.
        setResultCount(backedUpCount);
        folderView.getActivity().finish();
    }

    public boolean reachedLimit(int max) {
        // Example: with max 5, 4 stored, 2 selected and 1 removed, the total is 5, so the limit is
        // reached.
        return selectedFolders.size() + backedUpCount - removedFolders.size() >= max;
    }

    /** Returns true when the tap is consumed and the check must not change. */
    protected boolean toggleFolder(int position, int maxFolder) {
        boolean checked = folderView.isItemChecked(position);
        // Only checking a folder is blocked at the limit; unchecking always goes through.
        if (!checked && reachedLimit(maxFolder)) {
            ToastUtils.showText(folderView.getContext().getString(R.string.auto_backup_up_to_n_folders, maxFolder));
            return true;
        }
        CommonFileEntry folder = folderView.getItems().get(position);
        if (checked) {
            // Unchecking a newly checked folder just cancels it; otherwise the folder is a stored
            // one to delete. Checking undoes a removal, or else records a new folder.
            if (!selectedFolders.remove(folder)) removedFolders.add(folder);
        } else {
            if (!removedFolders.remove(folder)) selectedFolders.add(folder);
        }
        return false;
    }

    public void updateConfirmButton() {
        TextView button = folderView.getConfirmButton();
        // The button is enabled first and disabled again only when nothing is checked.
        button.setEnabled(true);
        int count = folderView.getSelectedCount();
        if (count == 0) {
            button.setText(R.string.at_least_one_folder);
            button.setEnabled(false);
        } else {
            button.setText(folderView.getContext().getString(R.string.confirm_size, count));
        }
    }

    public void showEmptyHint(TextView hintView) {
        hintView.setText(R.string.folder_empty);
    }

    public boolean handleBack() {
        return false;
    }

    public boolean onItemClick(RecyclerView parent, View view, int position) {
        return false;
    }

    public boolean onItemSelect(RecyclerView parent, View view, int position, boolean checked, boolean canceled) {
        return true;
    }

    public boolean onGridItemTap(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
        // Grid taps allow at most 5 folders in total.
        return toggleFolder(position, 5);
    }

    public void bindItemDetail(BaseCategoryView.FolderBrowserListener holder, int position) {
    }

    public void onFoldersChanged(List<CommonFileEntry> folders) {
    }

    public void onFolderListUpdated(List<CommonFileEntry> folders) {
    }

    @Override
    public void saveToCache(BackupSelectionCache cache) {
        // Fresh lists replace the cache's lists, and entries that are not FileEntry are left out
        // of the cache.
        cache.selectedFolders = new ArrayList<>();
        cache.removedFolders = new ArrayList<>();
        for (CommonFileEntry f : selectedFolders) if (f instanceof FileEntry) cache.selectedFolders.add((FileEntry) f);
        for (CommonFileEntry f : removedFolders) if (f instanceof FileEntry) cache.removedFolders.add((FileEntry) f);
    }

    final void setResultCount(int count) {
        // RESULT_OK carries the folder total under extra_folder_count.
        Activity activity = folderView.getActivity();
        Intent data = new Intent();
        data.putExtra("extra_folder_count", count);
        activity.setResult(Activity.RESULT_OK, data);
    }
}
