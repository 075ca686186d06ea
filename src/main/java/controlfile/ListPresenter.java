/*
 * Shared presenter for backup folder lists. It groups files by folder on a background thread,
 * tracks edits against the folders already saved for a type, and writes them back. selectedFolders
 * holds newly checked folders, removedFolders holds saved folders that were unchecked, and
 * backedUpCount is the saved count; reachedLimit and persistSelection work from these three. Both
 * lists are emptied whenever a new list is shown or resetSelection runs, and saveToCache and
 * restoreSelection carry them through BackupSelectionCache.
 */
package controlfile;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnolin.clean.ui.autobackup.activity.BackupSelectionCache;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.view.ActionBarHost;
import com.jalnolin.clean.view.BaseCategoryView;
import com.jalnolin.clean.view.FeaturedGridViewWrapper;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileEntry;
import com.manager.fs.FileLocation;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public abstract class ListPresenter implements BackupFolderContract {
    private final BaseCategoryView folderView;

    /**
     * Saved folders the user unchecked; persistSelection deletes them from the database.
     */
    private final List<FileEntry> removedFolders = new ArrayList<>();
    /**
     * Checked folders that were not saved before; persistSelection inserts them.
     */
    private final List<FileEntry> selectedFolders = new ArrayList<>();

    /**
     * Number of folders of this type in the database; subclasses or restoreSelection set it, and
     * persistSelection keeps it current.
     */
    protected int backedUpCount;

    public ListPresenter(BaseCategoryView folderView) {
        this.folderView = folderView;
    }

    protected void loadFolders(final String path) {
        AsyncUtils.runInBackground(() -> {
            buildFolderList(path);
        });
    }

    /**
     * Runs on a background thread; a failed query gives an empty list instead of an error.
     */
    private void buildFolderList(String path) {
        List<FileEntry> files;
        try {
            files = FileSystemManager.getInstance().queryFiles(path);
        } catch (FileSystemException ex) {
            files = new ArrayList<>();
        }

        Map<String, FileLocation> folderMap = new HashMap<>();
        final List<FileLocation> folders = new ArrayList<>();

        // group the files by their parent folder and count them
        for (FileEntry e : files) {
            // Each file's parent folder becomes one entry with an item_count extra: /a/x, /a/y and
            // /b/z give /a with 2 and /b with 1. Files in hidden folders are dropped.
            String dir = PathUtils.getParentPath(e.getPath());
            if (PathUtils.isHidden(dir)) continue;

            if (folderMap.containsKey(dir)) {
                FileLocation fl = folderMap.get(dir);
                fl.putExtra("item_count", (int) fl.getExtra("item_count") + 1);
            } else {
                FileLocation folder = new FileLocation(dir);
                folder.putExtra("item_count", 1);
                folderMap.put(dir, folder);

                folders.add(folder);

                // Subclasses see each new folder in discovery order, before sorting.
                onFolderAdded(folder);
            }
        }

        Collections.sort(folders, folderView.getComparator());

        // Posting to the content view moves the list update onto the UI thread.
        folderView.getContentView().post(() -> {
            onFoldersLoaded(folders);
        });
    }

    private void onFoldersLoaded(List folders) {
        showFolders(folders);
    }

    private void showFolders(List<FileEntry> folders) {
        folderView.resetList();

        // A new list makes earlier picks meaningless, so both edit lists are emptied.
        selectedFolders.clear();
        removedFolders.clear();
        folderView.setItems(folders);
    }

    @Override
    public boolean onItemSelect(RecyclerView parent, View view, int position, boolean selected, boolean fromClick) {
        selectFolderAt(5, position);
        return true;
    }

    protected void selectFolderAt(int maxFolder, int position) {
        // Ignored once selection mode is on. The limit is checked before the item is read, and
        // hidden folders are refused with a toast.
        if (folderView.isSelectionMode()) return;

        if (reachedLimit(maxFolder)) {
            String message = folderView.getViewContext().getString(R.string.auto_backup_up_to_n_folders, maxFolder);
            ToastUtils.showText(message);
            return;
        }

        FileEntry entry = folderView.getItem(position);

        if (entry == null) {
            return;
        }

        if (PathUtils.isHidden(entry.getDisplayName())) {
            ToastUtils.show(R.string.operation_not_supported_message);
            return;
        }

        folderView.setSelectionMode(true);

        selectedFolders.add(entry);

        folderView.setItemChecked(position);
    }

    @Override
    public void updateConfirmButton() {
        TextView confirmButton = ((ActionBarHost) folderView).getConfirmButton();
        confirmButton.setEnabled(true);

        if (folderView.getCheckedCount() == 0) {
            confirmButton.setText(R.string.at_least_one_folder);
            confirmButton.setEnabled(false);
        } else {
            String formatted = folderView.getViewContext().getString(R.string.confirm_size, folderView.getCheckedCount());
            confirmButton.setText(formatted);
        }
    }

    @Override
    public void onFolderItemTap(BaseCategoryView.FolderBrowserListener listener, int position) {
        // Do nothing here
    }

    @Override
    public boolean onGridItemTap(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
        return toggleFolder(position, 5);
    }

    /**
     * Only the edit lists change here, not the view's checked state. Unchecking a new pick drops
     * it, while unchecking a saved folder marks it removed. Checking a removed folder cancels the
     * removal; otherwise it becomes a new pick. Returns true when the tap is refused because of
     * the limit or a hidden name.
     */
    protected boolean toggleFolder(int position, int maxFolder) {
        boolean isCheckView = folderView.isItemChecked(position);

        // Check folder limit
        if (!isCheckView && reachedLimit(maxFolder)) {
            String message = folderView.getViewContext().getString(R.string.auto_backup_up_to_n_folders, maxFolder);
            ToastUtils.showText(message);
            return true;
        }

        FileEntry srcFolder = (FileEntry) folderView.getItems().get(position);

        if (PathUtils.isHidden(srcFolder.getDisplayName())) {
            ToastUtils.show(R.string.operation_not_supported_message);
            return true;
        }

        if (isCheckView) {
            if (!this.selectedFolders.remove(srcFolder)) {
                this.removedFolders.add(srcFolder);
            }
        } else {
            if (!this.removedFolders.remove(srcFolder)) {
                this.selectedFolders.add(srcFolder);
            }

        }
        return false;
    }

    @Override
    public boolean reachedLimit(int max) {
        // Example: 3 saved folders, 2 new picks and 1 removal give 4, so a max of 5 still allows
        // one more.
        return (selectedFolders.size() + backedUpCount - removedFolders.size() >= max);
    }

    protected void onFolderAdded(FileEntry folder) {
        // Do nothing
    }

    protected void persistSelection(int type) {
        // One object is reused for every delete, each time carrying the current path and type.
        BackupFolder dst = new BackupFolder();
        // remove
        for (FileEntry entry : removedFolders) {
            dst.path = entry.getPath();
            dst.type = type;
            AutoBackupDbHelper.getInstance(folderView.getViewContext())
                    .deleteFolder(dst);

            backedUpCount--;
        }

        List<BackupFolder> folders = new ArrayList<>();
        // not backed up before
        for (FileEntry entry : selectedFolders) {
            dst = new BackupFolder();
            dst.path = entry.getPath();
            dst.type = type;
            folders.add(dst);

            backedUpCount++;
        }
        // All new rows go in one saveFolders call after the deletes; then the result is set and
        // the host activity closes.
        AutoBackupDbHelper.getInstance(folderView.getViewContext())
                .saveFolders(folders);

        setResultCount(backedUpCount);

        folderView.getHostActivity().finish();
    }

    protected void restoreSelection(List<FileEntry> backupFolders, int type) {
        folderView.setSelectionMode(true);

        // The count reflects the database only. Cached edits change the path set but not the
        // count, because reachedLimit already adds and subtracts the lists.
        HashSet<String> backedUpFolders = loadBackedUpPaths(type);
        backedUpCount = backedUpFolders.size();

        BackupSelectionCache cache = BackupSelectionCache.getCached();
        if (cache != null) {
            // Cached edits move into this presenter and are cleared from the cache, so they are
            // applied once.
            for (FileEntry folder : cache.selectedFolders) {
                selectedFolders.add(folder);
                backedUpFolders.add(folder.getPath());
            }
            cache.selectedFolders.clear();

            for (FileEntry folder : cache.removedFolders) {
                removedFolders.add(folder);
                backedUpFolders.remove(folder.getPath());
            }
            cache.removedFolders.clear();
        }

        // Items are checked by their index in backupFolders, so that list must follow the view's
        // item order.
        for (int i = 0; i < backupFolders.size(); i++) {
            FileEntry entry = backupFolders.get(i);
            if (backedUpFolders.contains(entry.getPath())) {
                folderView.setItemChecked(i);
            }
        }
    }

    private HashSet<String> loadBackedUpPaths(int type) {
        ArrayList<BackupFolder> folders = AutoBackupDbHelper.getInstance(folderView.getViewContext())
                .queryFoldersByType(type);

        HashSet<String> backedUpFolders = new HashSet<>();
        for (BackupFolder folder : folders) {
            backedUpFolders.add(folder.path);
        }
        return backedUpFolders;
    }

    @Override
    public void resetSelection(boolean fromOnCreate) {
        selectedFolders.clear();
        removedFolders.clear();
    }

    @Override
    public boolean onItemClick(RecyclerView parent, View view, int position) {
        return false;
    }

    @Override
    public boolean handleBack() {
        return false;
    }

    @Override
    public void showEmptyHint(TextView view) {
        view.setText(R.string.folder_empty);
    }

    @Override
    public void saveToCache(BackupSelectionCache cache) {
        // Stores references to these lists, not copies, so later edits here also show in the
        // cache.
        cache.removedFolders = removedFolders;
        cache.selectedFolders = selectedFolders;
    }

    @Override
    public void onFolderListUpdated(List<FileEntry> folders) {
        // Do nothing here
    }

    @Override
    public void onFoldersChanged(List<FileEntry> folders) {
        // Do nothing here
    }

    /**
     * Returns the folder count as extra_folder_count with RESULT_OK; the caller receives it once
     * the host activity finishes.
     */
    final void setResultCount(int count) {
        Activity activity = folderView.getHostActivity();
        Intent data = new Intent();
        data.putExtra("extra_folder_count", count);
        activity.setResult(Activity.RESULT_OK, data);
    }
}
