/*
 * Shows the files of one saved analysis result in a RecyclerView and lets the user select, delete
 * or move them. loadData fetches the result through AnalysisCtrl by analysisType, category and
 * index and wraps each file in an unselected ListItem. onDataLoaded then hands those rows to the
 * ResultGridAdapter and resets the toolbar. The adapter reports selection changes through
 * onTotalSizeChanged, which drives the button icons and the three select menu items built in
 * createMenuItems. Delete and move collect the selection on a background thread, then return to
 * the UI thread for a confirmation or a folder chooser. A listener registered on ScanManager
 * between onCreate and onDestroy reloads the list and clears the selection on refresh.
 */
package controlfile;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.pop.app.analysis.AnalysisResultDetailActivity;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.HistoryManager;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.widget.FileChooserDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.impl.local.DocumentTreeAccess;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * 分析的结果详情
 */
public class AnalysisResultListFragment extends FileItems implements ResultGridAdapter.SelectionListener {
    /**
     * Select-all, select-none and select-interval toolbar entries, built hidden in
     * createMenuItems; updateMenuState and clearMenuState dereference them, so those must only run
     * after createMenuItems.
     */
    protected AppMenuItem selectAllItem;
    protected AppMenuItem selectNoneItem;
    protected AppMenuItem selectIntervalItem;

    /**
     * Kept in a field so the OK listener can read the folder the user ended on; a new dialog
     * replaces it on each move.
     */
    private FileChooserDialog moveDialog;

    /**
     * Last result from loadData; null when AnalysisCtrl has nothing for this type, category and
     * index.
     */
    protected DuplicateResult analysisResult;
    /**
     * Rows built by loadData and handed to the adapter in onDataLoaded; after loadData it is an
     * empty list rather than null when nothing was loaded.
     */
    protected List<ListItem> resultItems;
    protected ResultGridAdapter adapter;
    /**
     * Whether the move chooser lists names starting with a dot; synced with the user setting in
     * showMoveDialog and read by the filter each time an entry is tested.
     */
    boolean showHidden = true;
    /**
     * Files to paste, filled by the move dialog's OK handler just before pasteInto reads them; the
     * background tasks in deleteSelected and collectAndMove use local lists of the same name
     * instead.
     */
    public final List<CommonFileEntry> selectedFiles = new ArrayList<CommonFileEntry>();
    private Handler handler = new Handler();
    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);
        // Forwards every scroll to onListScrolled, which does nothing here, so subclasses can react
        // to scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                onListScrolled(dx,dy);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and removed in onDestroy, so the shared ScanManager stops calling this
        // fragment once it is destroyed.
        ScanManager.getInstance().addListener(fileChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ScanManager.getInstance().removeListener(fileChangeListener);
    }

    @Override
    protected void onDeleteClicked() {
        startDelete(getActivity());
        // The delete starts before the event is logged, and any exception from the statistics call
        // is printed and swallowed so it cannot interrupt the delete flow.
        try {
            StatisticsManager.getInstance().logEvent("Analysis_delete");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onMoveClicked() {
        moveSelected();
    }

    @Override
    protected void setupAdapter() {
        // Built with the fragment's mode and category; registering this fragment as selection
        // listener routes size and click events to onTotalSizeChanged and onItemClick.
        adapter = new ResultGridAdapter(getActivity(), mode,category);
        recyclerView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        adapter.notifyDataSetChanged();
        // Only the large-file and newly-created categories get an explanatory notice; any other
        // category leaves the notice helper untouched.
        if (category.equals("largefile")) {
            noticeHelper.setVisible(true);
            showNotice(R.string.analysis_result_detail_big_file_notice_text);
        } else if (category.equals("newcreate")) {
            noticeHelper.setVisible(true);
            showNotice(R.string.analysis_result_detail_new_file_notice_text);
        }
    }

    @Override
    public void onTotalSizeChanged(long bytes) {
        // updateToolbar works from the adapter's selection count, not from this byte total.
        updateToolbar(bytes);
    }

    @Override
    public void onItemClick(ListItem item) {
        openItem(item, false);
    }

    protected void updateToolbar(long bytes) {
        // Skipped once the activity is gone or finishing, since the buttons and drawables below
        // belong to that screen.
        if (getActivity() != null && !getActivity().isFinishing()) {
            boolean hasSelectItem = true;
            boolean canSelectAll = true;

            // With at least one row selected, the move and delete icons are tinted white and both
            // buttons accept taps; with none, or no adapter yet, the plain icons are used and the
            // buttons ignore taps. setBounds is required because setCompoundDrawables draws each
            // drawable with the bounds it already has.
            if (null != adapter && 0 != adapter.getSelectedCount()) {
                hasSelectItem = true;
                Drawable mMoveDrawable = ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_moveto, R.color.white);
                Drawable mDeleteDrawable = ThemeManager.getInstance().getTintedDrawable(R.drawable.toolbar_delete, R.color.white);
                mMoveDrawable.setBounds(0, 0, mMoveDrawable.getIntrinsicWidth(), mMoveDrawable.getIntrinsicHeight());
                mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
                deleteButton.setCompoundDrawables(null, mDeleteDrawable, null, null);
                moveButton.setCompoundDrawables(null, mMoveDrawable, null, null);
                deleteButton.setClickable(true);
                moveButton.setClickable(true);
            } else {
                hasSelectItem = false;
                Drawable mMoveDrawable = getResources().getDrawable(R.drawable.toolbar_moveto);
                mMoveDrawable.setBounds(0, 0, mMoveDrawable.getIntrinsicWidth(), mMoveDrawable.getIntrinsicHeight());
                Drawable mDeleteDrawable = getResources().getDrawable(R.drawable.toolbar_delete);
                mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
                deleteButton.setCompoundDrawables(null, mDeleteDrawable, null, null);
                moveButton.setCompoundDrawables(null, mMoveDrawable, null, null);
                deleteButton.setClickable(false);
                moveButton.setClickable(false);
            }

            updateEmptyView();

            if (isSelectionEnabled()) {
                if (null == adapter || 0 == adapter.getItemCount()) {
                    clearMenuState();
                } else {
                    // Select-all is offered only while some row is unselected: 5 rows with 2
                    // selected gives true, 5 with 5 gives false. Select-none follows
                    // hasSelectItem, and interval follows the adapter's own range state.
                    canSelectAll = adapter.getItemCount() == adapter.getSelectedCount() ? false : true;
                    updateMenuState(canSelectAll, hasSelectItem, adapter.isRangeSelected());
                }
            } else {
                clearMenuState();
            }
        }
    }

    protected void updateEmptyView() {
        if (null != adapter && 0 != adapter.getItemCount() && adapter.isSelectable()) {
            int currentMode = mode;
            getDetailActivity();
            if (currentMode != 3) {
                emptyView.setVisibility(View.VISIBLE);
                contentView.invalidate();
                return;
            }
        }
        // Reached when there is no adapter, no rows, a non-selectable adapter or mode 3; with
        // selection enabled the select menu items are hidden too.
        emptyView.setVisibility(View.GONE);
        if (isSelectionEnabled()) {
            clearMenuState();
        }
        contentView.invalidate();
    }

    protected void deleteSelected() {
        // Reading the selection and checking paths runs off the UI thread; confirmation dialogs
        // must then be posted back with StringUtils.runOnUiThread.
        AsyncUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Collection<ListItem> selectedItems = adapter.getSelectedItems();
                // The adapter's total size for the selection is added to pendingSize as soon as
                // the selection has been collected.
                long freeSpace = adapter.getTotalSize();
                final ArrayList<CommonFileEntry> selectedFiles = new ArrayList<>();
                String needAuth = null;
                boolean inited = false;
                for (ListItem item : selectedItems) {
                    selectedFiles.add(item.file);
                    // Only the first display path that needs document-tree access is kept, so at
                    // most one access request is made per batch; for paths A (no access needed), B
                    // and C (both need it), needAuth ends as B.
                    if (!inited) {
                        final String path = item.file.getDisplayName();
                        if (PathUtils.needsDocumentAccess(path)) {
                            needAuth = path;
                            inited = true;
                        }
                    }
                }
                pendingSize.addAndGet(freeSpace);
                // With no such path, confirmation opens directly; otherwise access is requested
                // for that path first and confirmation runs from the request's callback.
                if (TextUtils.isEmpty(needAuth)) {
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            confirmDelete(selectedItems, selectedFiles);
                        }
                    });
                } else {
                    final String path = needAuth;
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DocumentTreeAccess.requestAccessAndRun("s3", getActivity(), path, new Runnable() {
                                @Override
                                public void run() {
                                    confirmDelete(selectedItems, selectedFiles);
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    protected void confirmDelete(final Collection<ListItem> items, List<CommonFileEntry> selectedItem) {
        // Once the user confirms, the files go to AnalysisManager.deleteFiles and the matching
        // rows are removed from the list right after that call.
        FileOperationUtils.confirmDelete((SceneHost) getActivity(), selectedItem, FileOperationUtils.refreshWhenDone(getActivity()), new FileOperationUtils.ConfirmCallback() {
            @Override
            public void onConfirmed(List<CommonFileEntry> selectedItem) {
                AnalysisManager.getInstance().deleteFiles(selectedItem, operationCallback);
                removeItems(items);
            }
        });
    }

    protected void collectAndMove() {
        // Same collection as deleteSelected, including the pendingSize update, but without the
        // document-access check; the chooser is opened back on the UI thread.
        AsyncUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                final Collection<ListItem> selectedItems = adapter.getSelectedItems();
                long freeSpace = adapter.getTotalSize();
                final ArrayList<CommonFileEntry> selectedFiles = new ArrayList<>();
                for (ListItem item : selectedItems) {
                    selectedFiles.add(item.file);
                }
                pendingSize.addAndGet(freeSpace);
                StringUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showMoveDialog(selectedFiles);
                    }
                });
            }
        });
    }

    private void showMoveDialog(final ArrayList<CommonFileEntry> selectItem) {
        final List<CommonFileEntry> files = selectItem;
        // An empty selection shows a toast and opens no dialog.
        if (files.size() == 0) {
            ToastUtils.show(getContext(), R.string.grid_item_not_selected, Toast.LENGTH_SHORT);
            return;
        }

        FileEntryFilter filter = new FileEntryFilter() {
            @Override
            public boolean accept(CommonFileEntry file) {
                // Dot-named entries are hidden unless showHidden is set; the field is read on
                // every call, so the sync below still affects this dialog.
                return !file.getName().startsWith(".") || showHidden;
            }
        };

        // The chooser gets -1 by default or -2 when AppFlags.useAlternateSort is set, both in the
        // constructor and again through setSortMode.
        int sort = -1;
        String path = AppSettings.getDefaultPath();
        if (AppFlags.useAlternateSort) {
            sort = -2;
        }
        moveDialog = new FileChooserDialog(getActivity(), path, filter, sort);
        moveDialog.setMultiSelect(false);
        moveDialog.setNegativeButton(getString(R.string.confirm_cancel), null);
        DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // On OK, the chosen path goes into history, the captured files are copied into
                // selectedFiles, and they are pasted into the folder currently open in the chooser
                // with move set to true.
                prepareUpdate();
                HistoryManager.getInstance().addRecord(moveDialog.getCurrentPath(), true);

                selectedFiles.clear();
                selectedFiles.addAll(files);
                CommonFileEntry target = moveDialog.getCurrentFolder();

                pasteInto(target, true);
                moveDialog.dismiss();
            }
        };

        // When the user's hidden-file setting has changed since the last move, showHidden is
        // updated and the chooser navigates to the start path again; either way it is limited to
        // folders.
        if (showHidden != UserSettings.getInstance().isShowHiddenFiles()) {
            showHidden = UserSettings.getInstance().isShowHiddenFiles();
            moveDialog.setFoldersOnly(true);
            moveDialog.navigateTo(path);
        } else {
            moveDialog.setFoldersOnly(true);
        }

        moveDialog.setSortMode(sort);
        moveDialog.setTitle(getActivity().getString(R.string.action_move_to));
        moveDialog.setPositiveButton(getString(R.string.confirm_ok), posListener);
        moveDialog.show();
    }

    public void pasteInto(CommonFileEntry targetDir, boolean move) {
        // A null target, or a destination refused by isPasteAllowed, shows a toast and pastes
        // nothing.
        if (targetDir == null || !isPasteAllowed(targetDir.getDisplayName())) {
            ToastUtils.show(getContext(), R.string.paste_not_allow_msg, Toast.LENGTH_SHORT);
            return;
        }

        // Pastes the files in the selectedFiles field, with the move flag passed through from the
        // caller.
        FileOperationUtils.pasteFiles(getActivity(), selectedFiles, targetDir, false, move);
    }
    public boolean isPasteAllowed(String dest) {
        return dest != null &&
                !("apk://".equalsIgnoreCase(dest)) &&
                !("book://".equalsIgnoreCase(dest)) &&
                !("pic://".equalsIgnoreCase(dest)) &&
                !("music://".equalsIgnoreCase(dest)) &&
                !("video://".equalsIgnoreCase(dest)) &&
                !(TabInfo.HOME_PATH.equals(dest)) &&
                !("remote://".equals(dest)) &&
                !PathUtils.isRemotePath(dest) &&
                !PathUtils.isCloudPath(dest) &&
                !PathUtils.isFtpPath(dest) &&
                !PathUtils.isSmbPath(dest) &&
                !PathUtils.isSftpPath(dest) &&
                !PathUtils.isWebDavPath(dest) &&
                !PathUtils.isArchivePath(dest) &&
                !PathUtils.isZipEntryPath(dest) &&
                !PathUtils.isRarEntryPath(dest) &&
                !PathUtils.isSevenZipEntryPath(dest) &&
                !PathUtils.isBluetoothPath(dest) &&
                !PathUtils.isRecycleBinPath(dest) &&
                !PathUtils.isTrashItemPath(dest) &&
                !PathUtils.isSearchResultPath(dest) &&
                !PathUtils.isRecentFilesPath(dest) &&
                !PathUtils.isAppListPath(dest) &&
                !PathUtils.isAppBackupPath(dest) &&
                !PathUtils.isSystemAppPath(dest) &&
                !PathUtils.isMediaStorePath(dest) &&
                !PathUtils.isGalleryPath(dest) &&
                !PathUtils.isMusicLibraryPath(dest) &&
                !PathUtils.isVideoLibraryPath(dest) &&
                !PathUtils.isDocumentLibraryPath(dest) &&
                !PathUtils.isDownloadsLibraryPath(dest) &&
                !PathUtils.isBookmarkPath(dest);
    }

    @Override
    protected void onSelectionRefresh() {
        // A refresh reloads the list through the base refreshData.
        refreshData();
    }

    @Override
    protected void refreshData() {
        super.refreshData();
    }

    @Override
    protected void loadData() {
        // A missing result leaves an empty row list and returns without calling onFilesLoaded.
        analysisResult = AnalysisCtrl.loadResult(analysisType, category,index);
        if (analysisResult == null) {
            resultItems = new ArrayList<>();
            return;
        }
        List<CommonFileEntry> list = analysisResult.getFiles();
        List<ListItem> items = new ArrayList<ListItem>();

        // Each file becomes one unselected row whose file and entry point to the same object; a
        // null file list gives no rows, but onFilesLoaded still receives that null list.
        if (list != null) {
            for (CommonFileEntry f : list) {
                ListItem item = new ListItem();
                item.selected = false;
                item.file = item.entry = f;
                items.add(item);
            }
        } else {
            items = new ArrayList<>();
        }
        resultItems = items;
        onFilesLoaded(list);
    }

    @Override
    protected void onDataLoaded() {
        // Runs after loadData: pushes the rows to the adapter, resets the toolbar and reports
        // whether any rows exist.
        adapter.setItems(resultItems);
        adapter.notifyDataSetChanged();
        updateToolbar(0);
        setHasItems(adapter.getItemCount() != 0);
    }

    /**
     * 可由子类扩展的动作
     */
    protected void startDelete(Context context) {
        deleteSelected();
    }

    protected void moveSelected() {
        collectAndMove();
    }

    @Override
    protected AnalysisResultDetailActivity getDetailActivity() {
        // The cast assumes the fragment is hosted by AnalysisResultDetailActivity.
        return (AnalysisResultDetailActivity) getActivity();
    }

    @Override
    public void selectAll() {
        // The three selection actions do nothing when selection is disabled or before setupAdapter
        // has created the adapter.
        if (isSelectionEnabled() && adapter != null) {
            adapter.selectAll();
        }
    }

    @Override
    public void selectNone() {
        if (isSelectionEnabled() && adapter != null) {
            adapter.deselectAll();
        }
    }

    @Override
    public void selectByInterval() {
        if (isSelectionEnabled() && adapter != null) {
            adapter.selectRange();
        }
    }

    public void removeItems(Collection<ListItem> items) {
        // Each row is removed separately and its reported position notified; -1 means the adapter
        // did not find the row, so no notification is sent. Afterwards the selection is cleared
        // and the empty view, has-items flag and summary are refreshed.
        for (ListItem item : items) {
            int position = adapter.removeItem(item);
            if (position != -1) {
                adapter.notifyItemRemoved(position);
            }
        }

        adapter.clearSelection();
        updateEmptyView();
        setHasItems(adapter.getItemCount() != 0);
        updateSummary();
    }

    @Override
    public boolean onBackPressed() {
        // Back first clears a non-empty selection and consumes the event; only with nothing
        // selected does it reach the base handling.
        if (adapter.getSelectedCount() > 0) {
            adapter.deselectAll();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void createMenuItems(List<AppMenuItem> items) {
        // All three entries start hidden, and updateMenuState decides which ones show. Each click
        // handler returns false, so the click is not reported as consumed.
        selectAllItem = new AppMenuItem(loadToolbarIcon(R.drawable.toolbar_checkall), loadToolbarText(R.string.action_select_all))
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        selectAll();
                        return false;
                    }
                }).setVisible(false);
        selectNoneItem = new AppMenuItem(loadToolbarIcon(R.drawable.toolbar_check_none), loadToolbarText(R.string.action_select_none))
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        selectNone();
                        return false;
                    }
                }).setVisible(false);
        selectIntervalItem = new AppMenuItem(loadToolbarIcon(R.drawable.toolbar_check_interval), loadToolbarText(R.string.action_select_interval))
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        selectByInterval();
                        return false;
                    }
                }).setVisible(false);
        items.add(selectAllItem);
        items.add(selectNoneItem);
        items.add(selectIntervalItem);
    }

    private Drawable loadToolbarIcon(int res) {
        return ThemeManager.getInstance().getToolbarDrawable(res);
    }

    private String loadToolbarText(int resid) {
        return FileExplorerApplication.getInstance().getString(resid);
    }

    /**
     * With selection disabled, all three entries stay hidden whatever the flags say;
     * invalidateOptionsMenu makes the activity rebuild its menu so the new visibility appears.
     */
    public void updateMenuState(boolean selectAllState, boolean selectNoneState, boolean intervalState) {
        if (!isSelectionEnabled()) {
            selectAllItem.setVisible(false);
            selectNoneItem.setVisible(false);
            selectIntervalItem.setVisible(false);
        } else {
            selectAllItem.setVisible(selectAllState);
            selectNoneItem.setVisible(selectNoneState);
            selectIntervalItem.setVisible(intervalState);
        }
        if (null != getDetailActivity()) {
            getDetailActivity().invalidateOptionsMenu();
        }
    }

    public void clearMenuState() {
        selectAllItem.setVisible(false);
        selectNoneItem.setVisible(false);
        selectIntervalItem.setVisible(false);
        getDetailActivity().invalidateOptionsMenu();
    }

    protected void onListScrolled(int dx, int dy) {

    }
    /**
     * Only onRefresh acts: it reloads the list and then drops any selection, while list and set
     * changes are ignored here.
     */
    private FileChangeNotifier.Listener fileChangeListener = new FileChangeNotifier.Listener() {
        @Override
        public void onRefresh() {
            onSelectionRefresh();
            selectNone();
        }

        @Override
        public void onListChanged(List<ScanItem> list) {

        }

        @Override
        public void onSetChanged(Set<ScanItem> set) {

        }
    };

    /**
     * Passed to every AnalysisManager.deleteFiles call made by this class and its subclasses.
     */
    protected AnalysisManager.DeleteCallback operationCallback = new AnalysisManager.DeleteCallback() {
    };
    /**
     * Consulted by the select actions and the toolbar and menu updates before they offer
     * selection.
     */
    public boolean isSelectionEnabled() {
        return true;
    }
}
