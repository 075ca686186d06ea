/*
 * Shows folder rows in a BaseCategoryView list and sends user actions to whichever presenter was
 * set last, a BackupFolderContract or a BackupFolderPresenter, since each setPresenter call clears
 * the other. Taps, long presses, the confirm button and data updates go to that presenter first.
 * The list falls back to its own selection toggling, or to folder browsing in picker mode, only
 * when a tap is not consumed. Most state changes end with updateConfirmButton so the presenter can
 * refresh the button. In picker mode, openPath and navigateUp browse the file system, bounded by
 * the first path opened.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.autobackup.activity.AutoBackupFolderChooseActivity;
import com.jalnolin.clean.ui.autobackup.activity.BackupSelectionCache;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.FileEntry;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.List;

import controlfile.BackupFolderContract;
import controlfile.BackupFolderPresenter;
import controlfile.DensityUtils;

/**
 * The folder list of the auto-backup folder-choose screen. Its presenter (a ListPresenter-style
 * BackupFolderContract or a BackupFolderPresenter) decides what taps, long presses and the
 * confirm button do. In picker mode the list browses the file system.
 */
public class BackupFolderView extends BaseCategoryView implements ActionBarHost {
    /**
     * At most one of contract and presenter is non-null, and every dispatch tries contract first.
     */
    private BackupFolderContract contract;
    private BackupFolderPresenter presenter;
    private int viewMode;
    private boolean pickerMode;
    /**
     * Set by the first openPath and never moved afterwards; navigateUp stops here.
     */
    private String rootPath;
    private final TextView pathBar;
    private final TextView confirmButton;

    public BackupFolderView(Activity activity) {
        super(activity, null, null);
        pathBar = findView(R.id.path_bar);
        confirmButton = findView(R.id.confirm_btn);
        // The button saves through whichever presenter is set; with neither set it does nothing.
        confirmButton.setOnClickListener(v -> {
            if (contract != null) contract.saveSelection();
            else if (presenter != null) presenter.saveSelection();
        });
        setItemFactory(new FolderItemFactory());
        // A long press asks the presenter to select the item, then redraws the list and refreshes
        // the button; returning true consumes the press.
        setOnItemLongClickListener((parent, view, position, clickOnlyMode, rectMode) -> {
            if (contract != null) contract.onItemSelect(parent, view, position, false, true);
            else if (presenter != null) presenter.onItemSelect(parent, view, position, false, true);
            notifyDataChanged();
            updateConfirmButton();
            return true;
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.backup_folder_view;
    }

    public void setPresenter(BackupFolderContract contract) {
        this.contract = contract;
        // Clearing the other presenter keeps the dispatch code from reaching one that was
        // replaced.
        this.presenter = null;
    }

    public void setPresenter(BackupFolderPresenter presenter) {
        this.presenter = presenter;
        this.contract = null;
    }

    /** Starts the presenter's page: clears checks and loads the list. */
    public void start() {
        // Starting leaves selection mode. With a contract, checks are reset before loading, so the
        // reloaded list shows nothing checked; a BackupFolderPresenter only loads.
        setSelectionMode(false);
        if (contract != null) {
            contract.resetSelection(true);
            contract.loadData();
        } else if (presenter != null) {
            presenter.loadData();
        }
        updateConfirmButton();
    }

    public void saveToCache(BackupSelectionCache cache) {
        if (contract != null) contract.saveToCache(cache);
        else if (presenter != null) presenter.saveToCache(cache);
    }

    /** The back key: true when the page handled it. */
    public boolean handleBack() {
        if (contract != null) return contract.handleBack();
        // With no presenter this returns false, so the host handles the back key itself.
        return presenter != null && presenter.handleBack();
    }

    public void updateConfirmButton() {
        if (contract != null) contract.updateConfirmButton();
        else if (presenter != null) presenter.updateConfirmButton();
    }

    public void setViewMode(int mode) {
        this.viewMode = mode;
    }

    public void setMode(int mode) {
        setViewMode(mode);
    }

    public void setHeaderVisible(boolean visible) {
        pathBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        showContent();
    }

    @Override
    public TextView getConfirmButton() {
        return confirmButton;
    }

    public void setPickerMode(boolean pickerMode) {
        this.pickerMode = pickerMode;
        // Picker mode also shows the path bar, and it turns on the folder-opening fallback in
        // onItemClick.
        setHeaderVisible(pickerMode);
    }

    public boolean isEditMode() {
        return isSelectionMode();
    }

    public void setEditMode(boolean editMode) {
        setSelectionMode(editMode);
        updateConfirmButton();
    }

    public void selectItem(int position) {
        setItemChecked(position);
        notifyDataChanged();
        updateConfirmButton();
    }

    public List<FileEntry> getCheckedItems() {
        List<FileEntry> checked = new ArrayList<>();
        // A selected entry that is not a FileEntry is found in the list by equality (indexOf), and
        // the list item at that index is used instead.
        for (CommonFileEntry e : getSelectedItems()) {
            checked.add(e instanceof FileEntry ? (FileEntry) e : getItem(getItems().indexOf(e)));
        }
        return checked;
    }

    public void clearChecked() {
        clearSelection();
        notifyDataChanged();
        updateConfirmButton();
    }

    /** Shows another page of the choose screen (1 the stored folders, 2 the folder picker). */
    public void switchPage(int page) {
        // Only works when the host is the folder-choose activity; with any other host nothing
        // happens.
        if (getHostActivity() instanceof AutoBackupFolderChooseActivity) {
            ((AutoBackupFolderChooseActivity) getHostActivity()).showPage(page);
        }
    }

    public void showPage(int page) {
        switchPage(page);
    }

    /** Browses to path in this list (picker mode); the first path opened is the root. */
    @Override
    public void openPath(String path) {
        // A later call does not move the root, so navigateUp cannot go above the first folder
        // opened. A path for which getFile returns null leaves the list unchanged.
        if (rootPath == null) rootPath = path;
        CommonFileEntry folder = FileSystemManager.getFile(path);
        if (folder != null) openFolder(folder);
    }

    public boolean isAtRoot() {
        // A null currentPath, meaning nothing has been opened yet, also counts as the root.
        return currentPath == null || currentPath.equals(rootPath);
    }

    @Override
    public FileEntry navigateUp() {
        // Returns null at the root. Otherwise, with root /sdcard/DCIM and current
        // /sdcard/DCIM/Camera, it opens /sdcard/DCIM and returns currentFolder as it stands after
        // openPath.
        if (isAtRoot()) return null;
        String parent = PathUtils.getParentPath(currentPath);
        openPath(parent);
        return currentFolder;
    }

    /** Reopens the path kept in the selection cache. */
    public void restorePosition(Object position) {
        // Positions that are not Strings are ignored; this pairs with getPosition, which returns
        // the path string.
        if (position instanceof String) openPath((String) position);
    }

    /** The current path, to reopen it after a page switch. */
    public String getPosition() {
        return currentPath;
    }

    public void updatePathBar() {
        // With no folder opened yet, the bar shows empty text.
        pathBar.setText(currentPath != null ? currentPath : "");
    }

    @Override
    public void refresh() {
        // Refresh only updates the confirm button and does not reload the list.
        updateConfirmButton();
    }

    @Override
    public void loadItems(List<CommonFileEntry> files) {
        // After the base class loads the list, the path bar shows the new folder. A contract gets
        // only the FileEntry folders; a BackupFolderPresenter is not told.
        super.loadItems(files);
        updatePathBar();
        if (contract != null) contract.onFolderListUpdated(folders(files));
        updateConfirmButton();
    }

    @Override
    public void setData(List<CommonFileEntry> data) {
        super.setData(data);
        // The wording of the empty-list hint is left to the presenter, and only when the base
        // class has an empty view.
        if (emptyTextView != null) {
            if (contract != null) contract.showEmptyHint(emptyTextView);
            else if (presenter != null) presenter.showEmptyHint(emptyTextView);
        }
        // A contract gets the list filtered to FileEntry folders, while a BackupFolderPresenter
        // gets the raw list.
        if (contract != null) contract.onFoldersChanged(folders(data));
        else if (presenter != null) presenter.onFoldersChanged(data);
        updateConfirmButton();
    }

    /** A presenter's folder list came in: it replaces the loading spinner. */
    @Override
    public void setItems(List<? extends CommonFileEntry> items) {
        // The loading view is hidden first so the incoming items replace the spinner.
        hideLoading();
        super.setItems(items);
        if (contract != null) contract.onFolderListUpdated(folders(items));
        updateConfirmButton();
    }

    /** The entries of the list that are FileEntry folders. */
    private static List<FileEntry> folders(List<? extends CommonFileEntry> files) {
        List<FileEntry> folders = new ArrayList<>();
        // A null list gives an empty list, and entries that are not FileEntry are dropped.
        if (files != null) for (CommonFileEntry f : files) if (f instanceof FileEntry) folders.add((FileEntry) f);
        return folders;
    }

    @Override
    protected void onItemClick(GridViewHolder holder, View view, int position) {
        // In selection mode a tap goes to onGridItemTap; if that does not consume it, the item's
        // check is toggled. A tap here never opens a folder.
        if (isSelectionMode()) {
            boolean consumed = contract != null ? contract.onGridItemTap(holder, position)
                    : presenter != null && presenter.onGridItemTap(holder, position);
            if (!consumed) {
                toggleSelection(position);
                notifyDataChanged();
            }
            updateConfirmButton();
            return;
        }
        boolean consumed = contract != null ? contract.onItemClick(recyclerView, view, position)
                : presenter != null && presenter.onItemClick(recyclerView, view, position);
        // Outside selection mode, a tap the presenter did not consume opens a directory, and only
        // in picker mode. With no presenter, consumed is false.
        if (!consumed && pickerMode) {
            CommonFileEntry e = getItem(position);
            if (e != null && e.getFileType() != null && e.getFileType().isDirectory()) {
                openFolder(e);
            }
        }
    }

    private class FolderItemFactory implements GridItemFactory {
        @Override
        public View createView() {
            // The row holds the children from newIconRow and then a vertical text column;
            // createViewHolder relies on that column being child 2 of the row.
            LinearLayout row = newIconRow();
            int pad = DensityUtils.dpToPx(context, 8.0F);
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, 0, 0);
            TextView title = new TextView(context);
            title.setSingleLine(true);
            texts.addView(title);
            texts.addView(new DetailTextView(context));
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            return row;
        }

        @Override
        public GridViewHolder createViewHolder(View view) {
            FolderBrowserListener holder = holdIconRow(new FolderBrowserListener(view), view);
            // Index 2 must match the child order built in createView, or the casts fail.
            LinearLayout texts = (LinearLayout) ((LinearLayout) view).getChildAt(2);
            holder.title = (TextView) texts.getChildAt(0);
            holder.detailView = (DetailTextView) texts.getChildAt(1);
            return holder;
        }

        @Override
        public void bindView(GridViewHolder holder, int position) {
            CommonFileEntry file = getItem(position);
            // Every row uses the backup-folder icon, whatever the entry is.
            holder.icon.setImageResource(R.drawable.ic_backup_folder);
            holder.title.setText(file != null ? file.getName() : "");
            holder.checkBox.setVisibility(isSelectionMode() ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(isSelected(position));
            FolderBrowserListener row = (FolderBrowserListener) holder;
            // The detail line shows the full path first; the presenter then gets a chance to
            // change the row (contract.onFolderItemTap or presenter.bindItemDetail).
            row.detailView.setText(file != null ? file.getPath() : "");
            if (contract != null) contract.onFolderItemTap(row, position);
            else if (presenter != null) presenter.bindItemDetail(row, position);
        }
    }
}
