/*
 * Folder picker presenter for type 4 backups. It opens the view on a cached position or on the
 * default path, records which paths are already in the database, and on save stores only the newly
 * checked folders. Its selection limit is 10 folders, not the base class's 5. Cached picker state,
 * both the position and the checked folders, is applied once and then cleared.
 */
package controlfile;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.jalnolin.clean.ui.autobackup.activity.BackupSelectionCache;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.view.BackupFolderView;
import com.jalnolin.clean.view.FeaturedGridViewWrapper;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileEntry;

import java.util.ArrayList;
import java.util.List;

public class BackupFolderSetupPresenter extends ListPresenter {
    private BackupFolderView pickerView;

    private ArrayList<String> backedUpPaths = new ArrayList<>();

    public BackupFolderSetupPresenter(BackupFolderView view) {
        super(view);
        this.pickerView = view;

        pickerView.setMode(3);
    }

    @Override
    public void loadData() {
        BackupSelectionCache cache = BackupSelectionCache.getCached();
        // A cached position is used once and then cleared, so later loads start from the default
        // path.
        if (cache != null && cache.pendingPosition != null) {
            pickerView.restorePosition(cache.pendingPosition);
            cache.pendingPosition = null;
        } else {
            pickerView.openPath(PathUtils.getDefaultPath());
        }

        pickerView.refresh();
        pickerView.updatePathBar();
        pickerView.getHostActivity().setTitle(R.string.auto_backup_choose_folder);
        pickerView.setPickerMode(true);

        List<BackupFolder> folders = AutoBackupDbHelper.getInstance(pickerView.getViewContext())
                .queryFoldersByType(4);
        for (BackupFolder folder : folders) {
            backedUpPaths.add(folder.path);
        }

        // Seeds the base limit check with the number of type 4 folders already saved.
        backedUpCount = folders.size();
    }

    @Override
    public boolean onItemSelect(RecyclerView parent, View view, int position, boolean fromOnBindView, boolean fromClick) {
        selectFolderAt(10, position);
        return true;
    }

    @Override
    public void saveSelection() {
        // Checked items that are already saved are skipped, so saving again adds no duplicates,
        // and nothing is deleted here. Example: 2 saved folders, and 3 checked items of which one
        // is saved, give 2 new rows and a count of 4.
        List<BackupFolder> folders = new ArrayList<>();

        for (FileEntry entry : pickerView.getCheckedItems()) {
            // not backed up before
            if (backedUpPaths.contains(entry.getPath())) continue;

            BackupFolder folder = new BackupFolder();
            folder.path = entry.getPath();
            folder.type = 4;
            folders.add(folder);
        }

        AutoBackupDbHelper.getInstance(pickerView.getViewContext())
                .saveFolders(folders);

        backedUpCount += folders.size();

        // After saving, the view goes back to page 1 and leaves selection mode before the result
        // count is set.
        pickerView.switchPage(1);
        pickerView.setSelectionMode(false);

        setResultCount(backedUpCount);
    }

    @Override
    public boolean onGridItemTap(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
        if (!pickerView.isSelectionMode()) return false;

        return toggleFolder(position, 10);
    }

    @Override
    public boolean handleBack() {
        // Back works in three steps: leave selection mode, then go up a folder, then return to
        // page 1; the event is always reported as handled.
        if (pickerView.isSelectionMode()) {
            pickerView.clearChecked();
            pickerView.setSelectionMode(false);
            return true;
        }

        if (!pickerView.isAtRoot()) {
            pickerView.navigateUp();
            return true;
        }

        pickerView.updatePathBar();
        pickerView.switchPage(1);
        return true;
    }

    @Override
    public void onFoldersChanged(List<FileEntry> folders) {
        // An empty folder list leaves nothing to check, so selection mode ends.
        if (folders.isEmpty()) {
            pickerView.setSelectionMode(false);
        }
    }

    @Override
    public void onFolderListUpdated(List<FileEntry> folders) {
        BackupSelectionCache cache = BackupSelectionCache.getCached();
        if (cache == null) return;

        List<FileEntry> selectedFolders = cache.pickerSelection;
        // Checks the items equal to the cached selection, then clears it so the restore happens
        // only once.
        if (selectedFolders.isEmpty()) return;

        pickerView.setSelectionMode(true);
        for (int i = 0; i < folders.size(); i++) {
            FileEntry folder = folders.get(i);
            if (selectedFolders.contains(folder)) {
                pickerView.setItemChecked(i);
            }
        }
        selectedFolders.clear();
    }

    @Override
    public void saveToCache(BackupSelectionCache cache) {
        super.saveToCache(cache);
        // On top of the base lists, checked items are cached only while selection mode is on.
        if (pickerView.isSelectionMode()) {
            cache.pickerSelection = pickerView.getCheckedItems();
        }
    }
}
