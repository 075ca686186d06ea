/*
 * Lists the folders already set up for backup (type 4) and lets the user remove some of them. The
 * view starts in browse mode, where the confirm button goes to the add-folder page (page 2). A
 * long-press selection turns on edit mode, and there the button deletes the selected folders after
 * a confirmation. A pending selection kept in BackupSelectionCache is applied again when the list
 * refreshes. After a removal, the remaining count is reported through setResultCount.
 */
package controlfile;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalnolin.clean.ui.autobackup.activity.BackupSelectionCache;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.view.BackupFolderView;
import com.jalnolin.clean.view.FeaturedGridViewWrapper;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.local.LocalFileSystem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RemoveFolderPresenter extends BackupFolderPresenter {

    private BackupFolderView view;

    public RemoveFolderPresenter(BackupFolderView view) {
        super(view);
        this.view = view;
        view.setViewMode(3);
        view.setHeaderVisible(false);
        view.getActivity().setTitle(R.string.auto_backup_file_text);
    }

    @Override
    public void loadData() {
        AutoBackupDbHelper dbHelper = AutoBackupDbHelper.getInstance(view.getContext());
        // backedUpCount starts as the number of stored rows and goes down by one for each delete
        // that succeeds.
        ArrayList<BackupFolder> followedFolders = dbHelper.queryFoldersByType(4);
        backedUpCount = followedFolders.size();

        List<CommonFileEntry> items = new ArrayList<>();
        for(BackupFolder folder: followedFolders) {
            CommonFileEntry file = LocalFileSystem.getFileEntry(folder.path);
            items.add(file);
        }
        view.hideLoading();
        // Sorting uses the view's own comparator, so the order matches the other folder pages.
        Collections.sort(items, view.getComparator());

        view.setData(items);
    }

    @Override
    public void updateConfirmButton() {
        TextView button = view.getConfirmButton();
        button.setEnabled(true);

        if(view.isEditMode()) {
            button.setText(R.string.action_delete);
            if(view.getSelectedCount() == 0) {
                button.setEnabled(false);
            }
        } else {
            List<CommonFileEntry> followedFolders = view.getItems();
            if(followedFolders != null && !followedFolders.isEmpty()) {
                button.setText(R.string.auto_backup_add_more_folder);
            } else {
                button.setText(R.string.auto_backup_add_folder);
            }
        }
    }

    @Override
    public void onFoldersChanged(List<CommonFileEntry> items) {
        // When the last folder is removed, edit mode is turned off so an empty list is not left in
        // selection mode.
        if(items.isEmpty()) {
            view.setEditMode(false);
        }
    }

    @Override
    public boolean onItemClick(RecyclerView parent, View view, int position) {
        // Returning true handles row taps here, so tapping a row does nothing.
        return true;
    }

    @Override
    public void onFolderListUpdated(List<CommonFileEntry> selection) {
        final BackupSelectionCache cache = BackupSelectionCache.getCurrent();
        if(cache != null) {
            List<CommonFileEntry> items = cache.selectedItems;
            // An empty cached selection leaves the view in its current mode.
            if(items.isEmpty()) {
                return;
            } else {
                view.setEditMode(true);
                for(int i = 0; i < selection.size(); i++) {
                    if(items.contains(selection.get(i))) {
                        view.selectItem(i);
                    }
                }
                // The cached selection is cleared after it is applied, so it is restored only
                // once.
                items.clear();
            }
        }
    }

    @Override
    public boolean onItemSelect(RecyclerView parent, View view, int position, boolean checked, boolean canceled) {
        // The first selection gesture turns on edit mode and checks the touched row; once in edit
        // mode, returning true leaves the gesture to the view.
        if(!this.view.isEditMode()) {
            this.view.setEditMode(true);
            this.view.selectItem(position);
        }
        return true;
    }

    @Override
    public void saveSelection() {
        // In edit mode the confirm button deletes, so the user confirms first; outside edit mode
        // it opens the add page.
        if(view.isEditMode()) {
            BaseDialog baseDialog = new BaseDialog(view.getContext());
            baseDialog.setConfirmButton(view.getContext().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    removeSelected();
                    dialog.dismiss();
                }
            });
            baseDialog.setCancelButton(view.getContext().getString(R.string.confirm_cancel), null);
            baseDialog.setMessage(view.getContext().getString(R.string.auto_backup_confirm_remove));
            baseDialog.show();
        } else {
            view.showPage(2);
        }
    }

    @Override
    public void showEmptyHint(TextView emptyHint) {
        emptyHint.setText(R.string.auto_backup_no_folder);
    }

    @Override
    public boolean handleBack() {
        // Back leaves edit mode first; only a second back goes to the base handling.
        if(view.isEditMode()) {
            view.setEditMode(false);
            return true;
        }
        return super.handleBack();
    }

    private void removeSelected() {
        List<CommonFileEntry> selection = view.getSelectedItems();
        // One BackupFolder object is reused, with its path changed for each selected item before
        // each delete.
        BackupFolder folder = new BackupFolder();
        for(CommonFileEntry item: selection) {
            folder.type = 4;
            folder.path = item.getPath();
            if(AutoBackupDbHelper.getInstance(view.getContext()).deleteFolder(folder)) {
                backedUpCount--;
            }
        }
        // The items are removed from the list even when their database delete failed, but the
        // count drops only for successful deletes.
        view.getItems().removeAll(selection);
        view.getRecyclerView().getAdapter().notifyDataSetChanged();
        view.setEditMode(false);
        setResultCount(backedUpCount);
    }

    @Override
    public void saveToCache(BackupSelectionCache cache) {
        super.saveToCache(cache);
        // The selection is cached only in edit mode, and onFolderListUpdated applies it later.
        if(view.isEditMode()) {
            cache.selectedItems = view.getSelectedItems();
        }
    }

    @Override
    public boolean onGridItemTap(FeaturedGridViewWrapper.GridViewHolder holder, int position) {
        // Returning false leaves grid taps to the default handling.
        return false;
    }
}
