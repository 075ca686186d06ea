/*
 * Serves the main file screen as its explorer controller. Most callbacks forward to the activity
 * or its shown page, and load builds the bottom-bar items under string keys. getNames and every
 * action read the path and selection last passed to setFolder, so setFolder must come first for
 * the keys and actions to match the page. Actions give tasks and dialogs a copy of the selection,
 * and many of them end selection mode or relist the folder when done. reset and onDetach clear
 * both path and selection.
 */
package controlfile;

import android.view.MenuItem;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.BaseCategoryView;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.impl.local.DocumentTreeAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The actions of the main screen's bottom bar, by key, and which of them fit the shown page and
 * its selection: browsing offers new folder, search, refresh and the window manager; selected files can be
 * copied or cut (they go to the clipboard and the edit bar comes up), deleted, or all selected.
 */
public class ExplorerController extends BaseExplorerController {

    private final FileExplorerActivity activity;
    /**
     * Filled by load and keyed by the names getNames returns; it is empty until load runs.
     */
    private final Map<String, AppMenuItem> items = new HashMap<>();
    /**
     * Null until setFolder runs and again after reset; a null path offers neither new nor sort.
     */
    private String path;
    /**
     * Never null and always a private copy; setFolder and reset replace it rather than change it,
     * so lists already handed to tasks stay as they were.
     */
    private List<CommonFileEntry> selected = new ArrayList<>();
    /** Lists the folder again once a delete or rename task has ended (status 4 or 5). */
    private final TaskStatusListener refreshWhenDone;

    public ExplorerController(FileExplorerActivity activity) {
        super(activity);
        this.activity = activity;
        // Built once here and shared by the delete and rename tasks, so both relist the folder the
        // same way.
        this.refreshWhenDone = FileOperationUtils.refreshWhenDone(activity);
        // the main screen's address bar (activity_file_explorer), shared by the pages without their own
        this.addressBar = (com.jalnolin.clean.ui.addressbar.AdvancedAddressBar) activity.findViewById(R.id.address_bar);
    }

    // ---- the main screen's part of BaseExplorerController ----

    /** Sets up the address bar for the page the main screen shows. */
    private void setupShownAddressBar() {
        // Does nothing before a page exists; otherwise the address bar follows the shown page and
        // the activity's current path.
        BaseCategoryView page = activity.getCurrentView();
        if (page != null) {
            setupAddressBar(page, activity.getCurrentPath());
        }
    }

    /** The main screen resumes its page itself. */
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
        notifyPause();
    }

    /** The main screen has no seek bar. */
    @Override
    public void onSeekChanged(int from, int to, float fraction) {
    }

    /**
     * The loaded entries and the next value are not used; only the address bar is updated for the
     * newly listed page.
     */
    @Override
    public void onFilesLoaded(List<CommonFileEntry> entries, int next) {
        setupShownAddressBar();
    }

    /**
     * Selection state is kept by the activity, so this only switches its selection mode on or off.
     */
    @Override
    public void setSelectable(boolean selectable) {
        if (selectable) {
            activity.enterSelectionMode();
        } else {
            activity.exitSelectionMode();
        }
    }

    /** The main screen's menus are its bottom bars, not an options menu. */
    @Override
    public boolean onCreateMenu(android.view.Menu menu) {
        return false;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void setTitle(String title) {
        activity.setTitle(title);
    }

    /**
     * Only entering search mode acts; passing false does nothing here.
     */
    @Override
    public void setSearchMode(boolean searchMode) {
        if (searchMode) {
            activity.openSearch();
        }
    }

    @Override
    public boolean onPrepareMenu(android.view.Menu menu) {
        return false;
    }

    @Override
    public void setPath(String path) {
        activity.openPath(path);
    }

    /**
     * Only a request to refresh acts; false doesn't stop a refresh that is running.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            activity.refresh();
        }
    }

    @Override
    public void onBackPressed() {
        activity.onBackPressed();
    }

    @Override
    public void setHidden(boolean hidden) {
        // GONE rather than INVISIBLE, so the hidden content also gives up its layout space.
        activity.getContentView().setVisibility(hidden ? android.view.View.GONE : android.view.View.VISIBLE);
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }

    @Override
    public void setEnabled(boolean enabled) {
        activity.getContentView().setEnabled(enabled);
    }

    @Override
    public android.view.View getContentView() {
        return activity.getContentView();
    }

    /** The window (tab) bar at the top. */
    @Override
    public android.view.View getToolbar() {
        return activity.findViewById(R.id.main_tabLayout);
    }

    @Override
    public void setTabIndex(int index) {
        // The inherited position is updated before switching, so it already matches the window
        // being opened.
        position = index;
        activity.switchToWindow(index);
    }

    /** The address bar above the page. */
    @Override
    public android.view.View getHeaderView() {
        return activity.findViewById(R.id.page_address_bar);
    }

    /** The bottom bar under the page. */
    @Override
    public android.view.View getFooterView() {
        return activity.findViewById(R.id.main_bottom_bar);
    }

    @Override
    public void refreshItems() {
        activity.getMenuHelper().refresh();
    }

    @Override
    public void onDetach() {
        // Clearing path and selection keeps a detached controller from acting on an old page's
        // files.
        reset();
    }

    /** The main screen keeps its windows itself. */
    @Override
    public void onSaveState() {
    }

    @Override
    public void onActivityCreated() {
        setupShownAddressBar();
    }

    @Override
    public void onLoadFinished() {
        setupShownAddressBar();
    }

    @Override
    public void onCancel() {
        activity.exitSelectionMode();
    }

    @Override
    public void onShow() {
        notifyShown();
    }

    @Override
    public String getTitle() {
        // Returns null when the activity has no title, rather than the string "null".
        return activity.getTitle() != null ? activity.getTitle().toString() : null;
    }

    /** Back leaves a page other than home (or closes the drawer) rather than the app. */
    @Override
    public boolean canGoBack() {
        // Example: on HOME_PATH with the drawer closed this is false; in any other folder, or with
        // the drawer open, it is true.
        return activity.isDrawerOpen() || !FileExplorerActivity.HOME_PATH.equals(activity.getCurrentPath());
    }

    @Override
    public void showProgress() {
        BaseCategoryView page = activity.getCurrentView();
        if (page != null) {
            page.showProgress();
        }
    }

    @Override
    public void hideProgress() {
        BaseCategoryView page = activity.getCurrentView();
        if (page != null) {
            // Hiding progress here means showing the page's content again.
            page.showContent();
        }
    }

    @Override
    public void updateStatus() {
        activity.updateTitleBar();
    }

    @Override
    public boolean isEmpty() {
        BaseCategoryView page = activity.getCurrentView();
        // Having no page counts as empty.
        return page == null || page.getDataCount() == 0;
    }

    /** Files wait on the clipboard to be pasted. */
    @Override
    public boolean isEditing() {
        return !activity.getClipboardFiles().isEmpty();
    }

    /** After a task ended: the shown page of the main screen lists its folder again. */
    public static void refreshFiles(List<CommonFileEntry> files) {
        // The files argument is not read; when no main screen instance exists, nothing is
        // refreshed.
        FileExplorerActivity fea = FileExplorerActivity.getInstance();
        if (fea != null) {
            fea.refresh();
        }
    }

    public void load() {
        // Each call puts new items under the same keys, replacing the old ones; titles are looked
        // up now, so the activity's strings must be available.
        items.put("new", item(R.drawable.toolbar_new, R.string.action_new, new Runnable() {
            @Override
            public void run() {
                // The folder is read and held at click time, so the folder is created in the one
                // shown when the key was pressed, even if access is granted later.
                final String folder = activity.getCurrentFolder();
                DocumentTreeAccess.requestAccessAndRun("s1", activity, folder, new Runnable() {
                    @Override
                    public void run() {
                        activity.createFolder(folder, true);
                    }
                });
            }
        }));
        items.put("search", item(R.drawable.toolbar_search, R.string.action_search, new Runnable() {
            @Override
            public void run() {
                activity.openSearch();
            }
        }));
        items.put("refresh", item(R.drawable.toolbar_refresh, R.string.action_refresh, new Runnable() {
            @Override
            public void run() {
                activity.refresh();
            }
        }));
        items.put("windows", item(R.drawable.toolbar_windows, R.string.action_windows, new Runnable() {
            @Override
            public void run() {
                activity.startActivity(new android.content.Intent(activity,
                        com.jalnolin.clean.ui.navigation.MultiWindowActivity.class));
            }
        }));
        items.put("copy", item(R.drawable.toolbar_copy, R.string.action_copy, new Runnable() {
            @Override
            public void run() {
                // Copy leaves the source files in place; cut marks the whole clipboard to be
                // moved.
                toClipboard(false);
            }
        }));
        items.put("cut", item(R.drawable.toolbar_cut, R.string.action_cut, new Runnable() {
            @Override
            public void run() {
                toClipboard(true);
            }
        }));
        items.put("delete", item(R.drawable.toolbar_delete, R.string.action_delete, new Runnable() {
            @Override
            public void run() {
                if (selected.isEmpty()) {
                    return;
                }
                // The dialog gets a copy of the selection; selection mode ends only once the
                // delete is confirmed, and refreshWhenDone relists the folder after the task.
                FileOperationUtils.confirmDelete(activity, new ArrayList<>(selected), refreshWhenDone,
                        new FileOperationUtils.ConfirmCallback() {
                            @Override
                            public void onConfirmed(List<CommonFileEntry> files) {
                                activity.exitSelectionMode();
                            }
                        });
            }
        }));
        items.put("extract", item(R.drawable.toolbar_extract, R.string.action_extract, new Runnable() {
            @Override
            public void run() {
                BaseCategoryView page = activity.getCurrentView();
                if (page instanceof com.jalnolin.clean.view.ArchiveFileViewWrapper) {
                    // the selected entries, or (none selected) the whole archive
                    ((com.jalnolin.clean.view.ArchiveFileViewWrapper) page).startCompress(new ArrayList<>(selected), false);
                }
            }
        }));
        items.put("decrypt", item(R.drawable.file_unlock, R.string.action_decrypt, new Runnable() {
            @Override
            public void run() {
                // offered on encrypt:// only (getNames); started as EncryptTask.start starts its task, the page collects the decrypted files
                DecryptTask task = new DecryptTask(activity, new ArrayList<>(selected));
                task.setCallback(new com.jalnolin.clean.pop.ActivityTaskCallback(activity));
                task.addStatusListener(((com.jalnolin.clean.view.EncryptFileListView) activity.getCurrentView()).getTaskListener());
                new com.jalnolin.clean.ui.dialog.TaskProgressDialog(activity, activity.getString(R.string.action_decrypt), task).show();
                activity.exitSelectionMode();
                task.start();
            }
        }));
        items.put("rename", item(R.drawable.toolbar_rename, R.string.action_rename, new Runnable() {
            @Override
            public void run() {
                // One file gets the single rename dialog, several get the batch dialog for the
                // current path, and none does nothing.
                if (selected.size() == 1) {
                    rename(selected.get(0));
                } else if (selected.size() > 1) {
                    // Files and folder are taken before selection mode ends, so the batch dialog
                    // gets the selection as it stood.
                    List<CommonFileEntry> files = new ArrayList<>(selected);
                    String folder = path;
                    activity.exitSelectionMode();
                    new com.jalnolin.clean.ui.dialog.BatchRenameDialog(activity, files, folder).showRenameDialog();
                }
            }
        }));
        items.put("property", item(R.drawable.toolbar_property, R.string.property_title, new Runnable() {
            @Override
            public void run() {
                if (selected.size() == 1) {
                    CommonFileEntry file = selected.get(0);
                    // The APK test runs first, so even an app entry on an APK path, or a file
                    // named "Game.APK" (lower-cased to ".apk"), gets the APK dialog; a selection
                    // of zero or several files does nothing.
                    if (com.jalnolin.clean.util.PathUtils.isApkPath(path)
                            || (file.getName() != null && file.getName().toLowerCase().endsWith(".apk"))) {
                        // An APK file: package, version, install.
                        new com.jalnolin.clean.ui.dialog.AppPropertyDialog(activity, file).show();
                    } else if (file instanceof AppFile) {
                        // An installed app: its app properties (open, permissions, uninstall).
                        new com.jalnolin.clean.ui.dialog.PropertyDialog(activity, (AppFile) file).show();
                    } else {
                        new PropertyDialogHelper(activity, file).show();
                    }
                }
            }
        }));
        items.put("sort", item(R.drawable.toolbar_sort, R.string.action_sort, new Runnable() {
            @Override
            public void run() {
                com.jalnolin.clean.ui.dialog.SortTypeDialog dialog = new com.jalnolin.clean.ui.dialog.SortTypeDialog(activity);
                dialog.setOnSortSelectedListener(new com.jalnolin.clean.ui.dialog.SortTypeDialog.OnSortSelectedListener() {
                    @Override
                    public void onSortSelected(int sortType) {
                        // The chosen sort type is not read here; the dialog closes and the page is
                        // listed again.
                        dialog.dismiss();
                        activity.refresh();
                    }
                });
                dialog.show();
            }
        }));
        items.put("hide", item(R.drawable.toolbar_hide, R.string.action_hide, new Runnable() {
            @Override
            public void run() {
                for (CommonFileEntry file : selected) {
                    // A null file type counts as a file, not a folder.
                    com.jalnolin.clean.pop.utils.HideList.hide(file.getPath(), file.getFileType() != null && file.getFileType().isDirectory());
                }
                // Selection ends and the folder is listed again after the entries are added to the
                // hide list.
                activity.exitSelectionMode();
                activity.refresh();
            }
        }));
        items.put("select_all", item(R.drawable.toolbar_select_all, R.string.action_select_all, new Runnable() {
            @Override
            public void run() {
                BaseCategoryView page = activity.getCurrentView();
                if (page != null) {
                    page.toggleSelection(-1);
                }
            }
        }));
        items.put("hidelist", item(R.drawable.toolbar_hide, R.string.location_hidelist, new Runnable() {
            @Override
            public void run() {
                // Open comes back to FileExplorerActivity.onActivityResult
                activity.startActivityForResult(new android.content.Intent(activity,
                        com.jalnolin.clean.pop.app.HideListActivity.class), FileExplorerActivity.REQUEST_HIDE_LIST);
            }
        }));
    }

    /**
     * Titles are resolved when the item is built, not at click time.
     */
    private AppMenuItem item(int icon, int title, final Runnable action) {
        return new AppMenuItem(icon, activity.getString(title)).setClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returning true marks every click as handled, whatever the action did.
                action.run();
                return true;
            }
        });
    }

    /** Asks for a new name (a taken one is refused, the dialog stays; on a share it is checked off the main thread) and renames the file in its folder. */
    private void rename(final CommonFileEntry file) {
        final com.jalnolin.clean.ui.dialog.FileNameDialog dialog = new com.jalnolin.clean.ui.dialog.FileNameDialog(
                activity, activity.getString(R.string.action_rename), file.getName());
        dialog.setWatchEnabled(true);
        dialog.setSelectStemOnly(true);
        dialog.setCallback(new com.jalnolin.clean.ui.dialog.FileNameDialog.FileNameCallback() {
            @Override
            public boolean onNameConfirmed(final String name) {
                // The new name is placed in the file's current parent folder, so a rename never
                // moves the file elsewhere.
                final String target = com.jalnolin.clean.util.PathUtils.getParentPath(file.getPath()) + "/" + name;
                // On a share the dialog stays open (false is returned) while existence is checked
                // off the main thread; the answer comes back on the main thread, and the dialog is
                // dismissed only when the rename starts.
                if (com.jalnolin.clean.util.PathUtils.isSmbPath(target)) {
                    // on a share, asked off the main thread; the dialog closes once the name is found free
                    com.jalnolin.clean.util.AsyncUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            Boolean found;
                            try {
                                found = com.manager.fs.FileSystemManager.getInstance().exists(target);
                            } catch (com.manager.fs.FileSystemException e) {
                                // A failed check is kept as null, apart from taken or free, and
                                // only shows an operation-failed toast.
                                found = null;
                            }
                            final Boolean taken = found;
                            activity.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (taken == null) {
                                        activity.showToast(R.string.operation_failed);
                                    } else if (renameTo(name, taken)) {
                                        dialog.dismiss();
                                    }
                                }
                            });
                        }
                    });
                    return false;
                }
                // For other paths the check runs at once on the calling thread, and its result
                // decides whether the dialog closes.
                return renameTo(name, com.manager.fs.FileSystemManager.getInstance().exists(target));
            }

            private boolean renameTo(String name, boolean taken) {
                // A taken name shows a toast naming it and returns false, so the dialog stays open
                // for another try.
                if (taken) {
                    activity.showToast(activity.getString(R.string.file_exists_overwrite_prompt_message, name));
                    return false;
                }
                activity.exitSelectionMode();
                // An entry that is not a FileEntry is wrapped as a FileLocation by its path so the
                // move task can take it.
                FileMoveTask task = new FileMoveTask(activity, file instanceof com.manager.fs.FileEntry
                        ? (com.manager.fs.FileEntry) file : new com.manager.fs.FileLocation(file.getPath()), name, null);
                task.addTaskStatusListener(refreshWhenDone);
                task.start();
                return true;
            }
        });
        dialog.show();
    }

    /** The selected files wait on the clipboard (to be moved when cut); the edit bar offers paste. */
    private void toClipboard(boolean move) {
        // An empty selection leaves the clipboard and edit mode as they were.
        if (selected.isEmpty()) {
            return;
        }
        List<CommonFileEntry> files = new ArrayList<>(selected);
        if (activity.getCurrentView() instanceof com.jalnolin.clean.view.ArchiveFileViewWrapper) {
            // entries of an opened archive go with their archive, to be read through CompressFileUtil
            com.jalnolin.clean.view.ArchiveFileViewWrapper page = (com.jalnolin.clean.view.ArchiveFileViewWrapper) activity.getCurrentView();
            // Each entry is cast to CompressEntryFile and wrapped with the open archive and its
            // file path, so every selected entry on an archive page must be of that type.
            for (int i = 0; i < files.size(); i++) {
                files.set(i, new com.manager.fs.impl.compress.CompressArchiveEntry((com.manager.fs.impl.compress.CompressEntryFile) files.get(i),
                        page.getArchive(), com.jalnolin.clean.util.PathUtils.getArchiveFilePath(page.archivePath)));
            }
        }
        // Clearing first makes a new copy or cut replace the old clipboard rather than add to it;
        // the move flag then holds for all its files.
        activity.clearClipboard();
        activity.getClipboardFiles().addAll(files);
        activity.clipboardMove = move;
        com.jalnolin.clean.view.ClipboardView.getInstance(activity).addItem(files, move);
        activity.enterEditMode();
    }

    /** The keys that fit the state, in the order shown. */
    public String[] getNames(FileListState state) {
        // Mode 0 gets the browsing keys and any other mode the selection keys. Example: mode 0 on
        // "/storage/emulated/0", if that is not an archive path, gives new, search, refresh,
        // windows, sort, plus hidelist when it equals HOME_PATH. Mode 1 on a local folder that is
        // neither an archive nor an encrypt path, with canCopy, canMove and one file selected,
        // gives copy, cut, delete, rename, hide, property, select_all.
        List<String> names = new ArrayList<>();
        if (state.mode == 0) {
            if (path != null && (path.startsWith("/") || com.jalnolin.clean.util.PathUtils.isSmbPath(path) && !"smb://".equals(path))) {
                names.add("new");
            }
            if (com.jalnolin.clean.util.PathUtils.isArchivePath(path) && !com.jalnolin.clean.util.PathUtils.isAllPath(path)) {
                names.add("extract");
            }
            names.add("search");
            names.add("refresh");
            names.add("windows");
            if (path != null && path.startsWith("/")) {
                names.add("sort");
            }
            if (FileExplorerActivity.HOME_PATH.equals(path)) {
                // the hidden files of all folders, on the home page's bar (it stays within the five keys ExplorerPanel shows)
                names.add("hidelist");
            }
        } else {
            if (state.canCopy) {
                names.add("copy");
            }
            if (state.canMove) {
                names.add("cut");
                names.add("delete");
            }
            if (com.jalnolin.clean.util.PathUtils.isArchivePath(path) && !com.jalnolin.clean.util.PathUtils.isAllPath(path)) {
                names.add("extract");
            }
            if (com.jalnolin.clean.util.PathUtils.isEncryptPath(path)) {
                names.add("decrypt");
            }
            // Rename needs canMove and either mode 1 or a share path; in any other mode on a
            // non-share path it is left out.
            if ((state.mode == 1 || com.jalnolin.clean.util.PathUtils.isSmbPath(path)) && state.canMove) {
                names.add("rename");
            }
            if (state.mode == 1) {
                names.add("hide");
            }
            // Property appears only for exactly one selected file, in mode 1 or on an app manager
            // path.
            if (selected.size() == 1 && state.mode == 1) {
                names.add("property");
            } else if (selected.size() == 1 && com.jalnolin.clean.util.PathUtils.isAppManagerPath(path)) {
                // An app or APK of the app manager: its app properties.
                names.add("property");
            }
            // Select all always comes last among the selection keys.
            names.add("select_all");
        }
        return names.toArray(new String[0]);
    }

    /** The page's path and its selected files (null: none). */
    public void setFolder(String path, List<CommonFileEntry> files) {
        this.path = path;
        // A null list means nothing is selected; a given list is copied, so the caller's later
        // changes don't reach it.
        selected = files != null ? new ArrayList<>(files) : new ArrayList<CommonFileEntry>();
    }

    public Map<String, AppMenuItem> getItems() {
        return items;
    }

    public void reset() {
        path = null;
        selected = new ArrayList<>();
    }
}
