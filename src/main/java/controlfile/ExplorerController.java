package controlfile;

import android.view.MenuItem;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.BaseCategoryView;
import com.manager.fs.FileEntry3;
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
    private final Map<String, MenuItem2> items = new HashMap<>();
    private String path;
    private List<FileEntry3> selected = new ArrayList<>();

    public ExplorerController(FileExplorerActivity activity) {
        super(activity);
        this.activity = activity;
        // the main screen's address bar (activity_file_explorer), shared by the pages without their own
        this.addressBar = (com.jalnolin.clean.ui.addressbar.AdvancedAddressBar) activity.findViewById(R.id.address_bar);
    }

    // ---- the main screen's part of BaseExplorerController ----

    /** Sets up the address bar for the page the main screen shows. */
    private void setupShownAddressBar() {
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

    @Override
    public void onFilesLoaded(List<FileEntry3> entries, int next) {
        setupShownAddressBar();
    }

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
        return activity.getTitle() != null ? activity.getTitle().toString() : null;
    }

    /** Back leaves a page other than home (or closes the drawer) rather than the app. */
    @Override
    public boolean canGoBack() {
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
        return page == null || page.getDataCount() == 0;
    }

    /** Files wait on the clipboard to be pasted. */
    @Override
    public boolean isEditing() {
        return activity.canPaste();
    }

    /** After a task ended: the shown page of the main screen lists its folder again. */
    public static void refreshFiles(List<FileEntry3> files) {
        FileExplorerActivity fea = FileExplorerActivity.getInstance();
        if (fea != null) {
            fea.refresh();
        }
    }

    public void load() {
        items.put("new", item(R.drawable.toolbar_new, R.string.action_new, new Runnable() {
            @Override
            public void run() {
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
                FileOperationUtils.confirmDelete(activity, new ArrayList<>(selected), null,
                        new FileOperationUtils.ConfirmCallback() {
                            @Override
                            public void onConfirmed(List<FileEntry3> files) {
                                activity.exitSelectionMode();
                                FileOperationUtils.deleteFiles(activity, files, true, false, new TaskStatusListener() {
                                    @Override
                                    public void onTaskStatusChange(BaseTask task, int oldStatus, int newStatus) {
                                        if (newStatus == 4 || newStatus == 5) {
                                            activity.runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    activity.refresh();
                                                }
                                            });
                                        }
                                    }
                                }, false, false, false);
                            }
                        });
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
    }

    private MenuItem2 item(int icon, int title, final Runnable action) {
        return new MenuItem2(icon, activity.getString(title)).setClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                action.run();
                return true;
            }
        });
    }

    /** The selected files wait on the clipboard (to be moved when cut); the edit bar offers paste. */
    private void toClipboard(boolean move) {
        if (selected.isEmpty()) {
            return;
        }
        activity.clearClipboard();
        activity.getClipboardFiles().addAll(selected);
        activity.clipboardMove = move;
        com.jalnolin.clean.view.ClipboardView.getInstance(activity).addItem(selected, move);
        activity.enterEditMode();
    }

    /** The keys that fit the state, in the order shown. */
    public String[] getNames(FileListState state) {
        List<String> names = new ArrayList<>();
        if (state.mode == 0) {
            if (path != null && path.startsWith("/")) {
                names.add("new");
            }
            names.add("search");
            names.add("refresh");
            names.add("windows");
        } else {
            if (state.canCopy) {
                names.add("copy");
            }
            if (state.canMove) {
                names.add("cut");
                names.add("delete");
            }
            names.add("select_all");
        }
        return names.toArray(new String[0]);
    }

    /** The page's path and its selected files (null: none). */
    public void setFolder(String path, List<FileEntry3> files) {
        this.path = path;
        selected = files != null ? new ArrayList<>(files) : new ArrayList<FileEntry3>();
    }

    public Map<String, MenuItem2> getItems() {
        return items;
    }

    public void reset() {
        path = null;
        selected = new ArrayList<>();
    }
}
