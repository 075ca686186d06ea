package com.jalnolin.clean.pop.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.FileContentProvider;
import com.jalnolin.clean.pop.app.shortcut.ShortcutHelper;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.ui.navigation.NaviDrawer;
import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.view.BaseCategoryView;
import com.jalnolin.clean.view.CreatableCategoryView;
import com.jalnolin.clean.pop.utils.FileOperationUtils;
import com.manager.fs.CommonFileEntry;

import controlfile.HomeFragment;
import controlfile.HomeStorageBlock;
import controlfile.MainTabBar;
import controlfile.RedDotHelper;
import controlfile.TabInfo;
import controlfile.TabList;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: a bar of windows (tabs), each showing one page (a BaseCategoryView built for
 * its path), inside a drawer layout. The first window is the home page.
 */
public class FileExplorerActivity extends BaseActivity {

    public static final String HOME_PATH = TabInfo.HOME_PATH;
    /** The search results page. */
    public static final String SEARCH_PATH = "search://";
    public static final String ACTION_USB_DEVICE_ATTACHED = "com.creativemobile.nnt.action.USB_DEVICE_ATTACHED";

    private static FileExplorerActivity instance;
    private static boolean needRefresh = false;
    private static boolean externalLaunch = false;

    /** One page per window, indexed like the tab list. */
    public final List<BaseCategoryView> categoryViews = new ArrayList<>();
    /** Holds the page of the shown window. */
    public ViewGroup mainContainer;
    /** Told when the selection of the shown page changes. */
    public SelectionObserver selectionObserver;
    /** Files put on the clipboard by copy or cut, waiting to be pasted. */
    public List<CommonFileEntry> clipboardFiles = new ArrayList<>();
    /** The clipboard's files were cut: pasting moves them. */
    public boolean clipboardMove;
    private controlfile.BottomToolbar editBar;
    private View explorerBarView;
    private controlfile.ExplorerPanel explorerPanel;
    /** Sets up the address bar of the shown page. */
    private controlfile.ExplorerController explorerController;

    private final TabList tabList = new TabList();
    private MainTabBar tabBar;
    private DrawerLayout drawerLayout;
    private View contentView;
    private HomeStorageBlock.PathListener storagePathListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String selectionType;
    /** Parameters for the page the next openPath builds. */
    private TypedMap pendingParams;
    private String selectionLabel;
    /** Paths left in each window, for the back key (indexed like the tab list). */
    private final List<java.util.ArrayDeque<String>> histories = new ArrayList<>();

    /** Told when the user picks a path (e.g. from the history list). */
    public interface PathListener {
        void onPathSelected(String path, boolean newWindow);
    }

    public interface SelectionObserver {
        void onChanged(List<CommonFileEntry> selected);
    }

    public static FileExplorerActivity getInstance() {
        return instance;
    }

    public static FileExplorerActivity getActiveInstance() {
        return instance;
    }

    public static FileExplorerActivity getActive() {
        return instance;
    }

    public static Activity getCurrentActivity() {
        return instance;
    }

    /** The shown page is reloaded when the screen comes back. */
    public static void setNeedRefresh(boolean refresh) {
        needRefresh = refresh;
    }

    public static void setRefreshing(boolean refresh) {
        setNeedRefresh(refresh);
    }

    /** The screen was opened by another app rather than from the launcher. */
    public static void setExternalLaunch(boolean external) {
        externalLaunch = external;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isPermissionGranted()) {
            // BaseActivity has sent the user to the permission splash; recreated on its result.
            return;
        }
        instance = this;
        setContentView(R.layout.activity_file_explorer);
        contentView = findViewById(R.id.main_content);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        setupClipboardDrawer();
        mainContainer = (ViewGroup) findViewById(R.id.main_container);
        setupBottomBars();
        explorerController = new controlfile.ExplorerController(this);

        tabList.add(new TabInfo(HOME_PATH));
        categoryViews.add(null);
        histories.add(new java.util.ArrayDeque<String>());
        tabBar = new MainTabBar(this) {
            @Override
            public void onCloseTab(int position) {
                closeWindow(position);
            }

            @Override
            public void onTabChanged(int selectedTab) {
                switchToWindow(selectedTab);
            }
        };
        showWindow(0);
        openDefaultWindows();
        handleIntent(getIntent());
        runStartDuties();
    }

    /**
     * What the main screen does once it is up: the premium offer splash (when its config says so),
     * the recall dialog on the home page, what's new after an upgrade, and the home scroll guide.
     */
    private void runStartDuties() {
        com.jalnolin.clean.pop.app.premium.PremiumSplashController premiumSplash =
                new com.jalnolin.clean.pop.app.premium.PremiumSplashController();
        premiumSplash.setOnShowListener(new com.jalnolin.clean.pop.app.premium.PremiumShowCallback() {
            @Override
            public void onShow(com.jalnolin.clean.pop.app.premium.PremiumSplashInfoData info, boolean isAuto) {
                startActivity(new Intent(FileExplorerActivity.this, com.jalnolin.clean.pop.app.openscreenad.PremiumSplashActivity.class)
                        .putExtra("info", info).putExtra("is_active_cms", isAuto));
            }
        });
        premiumSplash.fetchAndCheck();
        com.jalnolin.clean.pop.app.premium.RecallDialogManager.getInstance().maybeShow(this, "home");
        if (com.jalnolin.clean.pop.FileExplorerApplication.versionChanged) {
            com.jalnolin.clean.pop.FileExplorerApplication.versionChanged = false;
            new com.jalnolin.clean.ui.dialog.WhatsNewDialog(this).showIfNeeded(this, AppInfo.getVersionName());
        }
        new controlfile.GuidePopup().show(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** Routes the intents that open the main screen on a given place. */
    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_USB_DEVICE_ATTACHED.equals(action)) {
            openPath(HOME_PATH);
            return;
        }
        if (intent.getStringExtra("archive_file_name") != null) {
            // an archive given by another app or tapped in this one, through CompressionActivity
            openPath("archive://" + intent.getStringExtra("archive_file_name"));
            return;
        }
        if (ShortcutHelper.SHORTCUT_ACTION.equals(action)) {
            // the disk-analysis shortcut; the storage prompt (ESUsePromptActivity) sends the action alone
            if (intent.getIntExtra(ShortcutHelper.EXTRA_TYPE, ShortcutHelper.DISK_ANALYSIS) == ShortcutHelper.DISK_ANALYSIS) {
                TypedMap args = new TypedMap();
                args.put("path", android.os.Environment.getExternalStorageDirectory().getPath());
                args.put("openFrom", "shortcut");
                openWithParams("analysis://", args);
            }
            return;
        }
        if ("show_file_log".equals(intent.getStringExtra("action"))) {
            // the recent-files log, from a new-file notification, the floating window or the
            // SD-card notification
            TypedMap params = new TypedMap();
            params.put("input", intent.getStringExtra("input"));
            params.put("showAd", intent.getBooleanExtra("showAd", false));
            params.put("showSetting", intent.getBooleanExtra("showSetting", false));
            openWithParams("log://", params);
            return;
        }
        if ("show_message_box".equals(intent.getStringExtra("action"))) {
            // from the message-box notification (MessageBoxScene)
            com.jalnolin.clean.pop.app.messagebox.MessageBoxActivity.start(this);
            return;
        }
        if ("show_web_view".equals(intent.getStringExtra("action"))) {
            startActivity(new Intent(this, com.jalnolin.clean.pop.app.messagebox.WebActivity.class)
                    .putExtra("url", intent.getStringExtra("url")));
            return;
        }
        if ("com.jalnolin.clean.pop.action.OPEN_DLNA_DEVICE_PAGE".equals(action)) {
            // from the casting notification
            openPath("dlna_device://");
            return;
        }
        if ("show_disk_daily_report".equals(action)) {
            com.jalnolin.clean.pop.app.analysis.daily.DailyReportManager.getInstance().openReportNewTask(this);
            return;
        }
        if ("com.jalnolin.clean.pop.app.filetransfer.FileTransferProcessActivity".equals(action)) {
            // "Done" after a transfer (FileTransferProcessActivity.openHome)
            openPath("filesend://");
            return;
        }
        if ("com.jalnolin.clean.pop.app.analysis.AnalysisSceneDialog".equals(action)) {
            // "Find now" in the daily report (DailyReportManager.openAnalysisScene)
            TypedMap args = new TypedMap();
            args.put("path", android.os.Environment.getExternalStorageDirectory().getPath());
            args.put("openFrom", "daily_report");
            openWithParams("analysis://", args);
            return;
        }
        Uri data = intent.getData();
        if (data != null && "appfolder".equals(data.getScheme())) {
            // the App files card of an app analysis (AnalysisCardAdapter): the apps with folders on storage
            openPath("appfolder://");
            return;
        }
        if (data != null && Intent.ACTION_VIEW.equals(action) && "task".equals(data.getScheme())) {
            // the task list, from a task's progress dialog
            openPath("task://");
            return;
        }
        if (data != null && Intent.ACTION_VIEW.equals(action) && "file".equals(data.getScheme())
                && data.getPath() != null && new File(data.getPath()).isDirectory()) {
            openPath(data.getPath());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isPermissionGranted()) {
            return;
        }
        instance = this;
        BaseCategoryView page = getCurrentView();
        if (page != null) {
            page.onResume();
            if (needRefresh) {
                needRefresh = false;
                page.refresh(true);
            }
        }
    }

    /** The request of Hidden files (HideListActivity, from the home page's bar). */
    public static final int REQUEST_HIDE_LIST = 4141;

    /** Open in Hidden files: the returned folder is shown (for a file, its folder). */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_HIDE_LIST && resultCode == RESULT_OK && data != null) {
            String path = data.getStringExtra("path");
            openPath(data.getBooleanExtra("isDir", false) ? path : new File(path).getParent());
        }
    }

    @Override
    protected void onDestroy() {
        for (BaseCategoryView page : categoryViews) {
            if (page != null) {
                page.onDestroy();
            }
        }
        categoryViews.clear();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        BaseCategoryView page = getCurrentView();
        if (page != null) {
            page.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onBackPressed() {
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }
        if (goBack()) {
            return;
        }
        super.onBackPressed();
    }

    /** Forgets the paths the current window showed before. */
    public void resetStack() {
        int index = tabList.getCurrentIndex();
        if (index >= 0) {
            histories.get(index).clear();
        }
    }

    /** The page closes what it shows inside itself, else shows the path the current window showed before; false when there is none. */
    private boolean goBack() {
        if (getCurrentView() != null && getCurrentView().onPageClose() != null) {
            return true;
        }
        int index = tabList.getCurrentIndex();
        if (index < 0 || histories.get(index).isEmpty()) {
            return false;
        }
        showPath(histories.get(index).pop());
        return true;
    }

    // ---- windows (tabs) ----

    private controlfile.AppHelper appHelper;

    /** The app actions (update, uninstall) of the main screen. */
    public controlfile.AppHelper getAppHelper() {
        if (appHelper == null) {
            appHelper = new controlfile.AppHelper(this);
        }
        return appHelper;
    }

    public TabList getTabList() {
        return tabList;
    }

    private com.jalnolin.clean.ui.topclassify.TopClassifyManager classifyManager;

    /** The category row (apps, images, music, videos, others) that list headers show. */
    public com.jalnolin.clean.ui.topclassify.TopClassifyManager getClassifyManager() {
        if (classifyManager == null) {
            classifyManager = new com.jalnolin.clean.ui.topclassify.TopClassifyManager("", this, null);
        }
        return classifyManager;
    }

    public View getContentView() {
        return contentView;
    }

    /** Builds the page that shows path, or null when no page shows that kind of path. */
    protected BaseCategoryView createPage(String path) {
        if (HOME_PATH.equals(path)) {
            return new HomeFragment(this, null, null);
        }
        if (path != null && (path.startsWith("/") || path.startsWith("file://"))) {
            return new com.jalnolin.clean.view.PathView(this, null, null);
        }
        if (path == null) {
            return null;
        }
        if (com.jalnolin.clean.util.PathUtils.isSmbPath(path) || com.jalnolin.clean.util.PathUtils.isAppManagerStoragePath(path)) {
            return new com.jalnolin.clean.view.PathView(this, null, null);
        }
        if (com.jalnolin.clean.util.PathUtils.isArchivePath(path) && com.jalnolin.clean.util.PathUtils.isAllPath(path)) {
            // "archive://" alone: the archives category, listed from the media store
            return new com.jalnolin.clean.view.PathView(this, null, null);
        }
        if (com.jalnolin.clean.util.PathUtils.isArchivePath(path)) {
            return new com.jalnolin.clean.view.ArchiveFileViewWrapper(this, null, null);
        }
        if (com.jalnolin.clean.util.PathUtils.isEncryptPath(path)) {
            return new com.jalnolin.clean.view.EncryptFileListView(this, null, null);
        }
        if (path.startsWith("finder://")) {
            return new com.jalnolin.clean.view.FinderPage(this, null, null);
        }
        if (path.startsWith("analysis://")) {
            return new com.jalnolin.clean.view.AnalysisPopView(this, null, null);
        }
        if (path.startsWith("log://")) {
            return new com.jalnolin.clean.view.LogPageView(this, null, null);
        }
        if (path.startsWith("app://") || com.jalnolin.clean.util.PathUtils.isApkPath(path)) {
            return new com.jalnolin.clean.view.AppCategoryView(this, null, null);
        }
        if (path.startsWith("filesend://")) {
            return new com.jalnolin.clean.view.FileTransferPage(this, null, null);
        }
        if (path.startsWith("dlna_device://")) {
            return new com.jalnolin.clean.view.DlnaDevicePage(this, null, null);
        }
        if (com.jalnolin.clean.util.PathUtils.isMusicPath(path)) {
            return new com.jalnolin.clean.view.music.MusicPlayerPanel(this, null, null);
        }
        if (com.jalnolin.clean.util.PathUtils.isMediaStorePath(path)) {
            return new com.jalnolin.clean.view.PathView(this, null, null);
        }
        if (com.jalnolin.clean.util.PathUtils.isSearchPath(path) || com.jalnolin.clean.util.PathUtils.isRecycleBinPath(path)) {
            return new com.jalnolin.clean.view.PathView(this, null, null);
        }
        if (path.startsWith("task://")) {
            return new controlfile.TaskGridFragment(this, null, null);
        }
        if (path.startsWith("clean://")) {
            return new com.jalnolin.clean.view.CleanPage(this, null, null);
        }
        return null;
    }

    private void showWindow(int index) {
        TabInfo tab = tabList.getTab(index);
        if (tab == null) {
            return;
        }
        BaseCategoryView old = getCurrentView();
        tabList.setCurrentIndex(index);
        BaseCategoryView page = categoryViews.get(index);
        if (page == null || page.isDestroyed()) {
            page = createPage(tab.getPath());
            categoryViews.set(index, page);
            if (page != null) {
                page.open(tab.getPath(), pendingParams);
            }
        }
        pendingParams = null;
        if (old != null && old != page) {
            old.onActiveChanged(false);
        }
        mainContainer.removeAllViews();
        if (page != null) {
            View view = page.getContainerView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            mainContainer.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            page.onActiveChanged(true);
            if (getLifecycle().getCurrentState().isAtLeast(android.arch.lifecycle.Lifecycle.State.RESUMED)) {
                // shown in a screen that is already up: the page resumes as onResume does it
                page.onResume();
            }
        }
        showAddressBar(page);
        setHomeActive(HOME_PATH.equals(tab.getPath()));
        tabBar.setSelectedTab(index);
        if (explorerPanel != null) {
            explorerPanel.refreshItems();
        }
        // as the bar, the selection label starts empty on the page shown
        setSelectionInfo(null, null);
    }

    /**
     * The main screen's address bar shows the path of page, and follows the folders opened in it
     * (the window then shows that folder; the back key returns to the one before). Pages with an
     * address bar of their own set it up themselves.
     */
    private void showAddressBar(final BaseCategoryView page) {
        final View bar = findViewById(R.id.page_address_bar);
        bar.setVisibility(View.GONE);
        if (page == null || page.getAddressBarView() != bar
                || !controlfile.AddressBarHelper.isAddressBarVisible(page, getCurrentPath())) {
            return;
        }
        page.setPathListener(new BaseCategoryView.PathListener() {
            @Override
            public void onPathChanged(String path, boolean addToHistory) {
                TabInfo tab = tabList.getCurrentTab();
                if (page != getCurrentView() || path == null || tab == null) {
                    return;
                }
                if (addToHistory && !path.equals(tab.getPath())) {
                    histories.get(tabList.getCurrentIndex()).push(tab.getPath());
                    tab.setPath(path);
                    tabBar.refreshTab(tabList.getCurrentIndex());
                    // the bar follows the folder opened in the page (a share opened from the network page offers New)
                    explorerPanel.refreshItems();
                }
                explorerController.setupAddressBar(page, path);
            }
        });
        explorerController.setupAddressBar(page, getCurrentPath());
    }

    /** The default windows (set in DefaultWindowSetting) open behind the home window. */
    private void openDefaultWindows() {
        for (String path : com.jalnolin.clean.pop.UserSettings.getInstance().getWindowList()) {
            TabInfo tab = new TabInfo(path);
            tabList.add(tab);
            categoryViews.add(null);
            histories.add(new java.util.ArrayDeque<String>());
            tabBar.addTab(tab);
        }
    }

    public void switchToWindow(int index) {
        if (index != tabList.getCurrentIndex()) {
            showWindow(index);
        }
    }

    /** Opens path in a new window and shows it. */
    public void openNewWindow(String path) {
        TabInfo tab = new TabInfo(path);
        int index = tabList.add(tab);
        categoryViews.add(null);
        histories.add(new java.util.ArrayDeque<String>());
        tabBar.addTab(tab);
        showWindow(index);
    }

    /** Closes a window; the home window stays. */
    public void closeWindow(int index) {
        TabInfo tab = tabList.getTab(index);
        if (tab == null || tabList.getCount() <= 1 || HOME_PATH.equals(tab.getPath())) {
            return;
        }
        removeTab(index);
    }

    public void removeTab(int index) {
        if (tabList.getTab(index) == null) {
            return;
        }
        BaseCategoryView page = categoryViews.remove(index);
        if (page != null) {
            page.onDestroy();
        }
        histories.remove(index);
        tabList.remove(index);
        View bar = findViewById(R.id.main_tabLayout);
        if (bar instanceof android.support.design.widget.TabLayout) {
            ((android.support.design.widget.TabLayout) bar).removeTabAt(index);
        }
        showWindow(tabList.getCurrentIndex());
    }

    /** The page of a window drawn into a bitmap (null when it has not been laid out). */
    public Bitmap getWindowSnapshot(int index) {
        if (index < 0 || index >= categoryViews.size() || categoryViews.get(index) == null) {
            return null;
        }
        View view = categoryViews.get(index).getContainerView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    // ---- the shown page ----

    public BaseCategoryView getCurrentView() {
        int index = tabList.getCurrentIndex();
        return index >= 0 && index < categoryViews.size() ? categoryViews.get(index) : null;
    }

    public BaseCategoryView getCurrentPage() {
        return getCurrentView();
    }

    public BaseCategoryView getCurrentCategoryView() {
        return getCurrentView();
    }

    public BaseCategoryView getFileListView() {
        return getCurrentView();
    }

    public String getCurrentPath() {
        TabInfo tab = tabList.getCurrentTab();
        return tab != null ? tab.getPath() : null;
    }

    /** The folder the current page shows (null when there is no page). */
    public CommonFileEntry getCurrentDirectory() {
        BaseCategoryView page = getCurrentView();
        return page != null ? page.getCurrentFile() : null;
    }

    public String T() {
        return getCurrentPath();
    }

    public String getCurrentFolder() {
        return getCurrentPath();
    }

    /** Shows path in the current window; the back key returns to the path shown before. */
    public void openPath(String path) {
        if (path == null) {
            return;
        }
        TabInfo tab = tabList.getCurrentTab();
        if (tab == null) {
            openNewWindow(path);
            return;
        }
        if (path.equals(tab.getPath()) && getCurrentView() != null) {
            getCurrentView().refresh(false);
            return;
        }
        histories.get(tabList.getCurrentIndex()).push(tab.getPath());
        showPath(path);
    }

    private void showPath(String path) {
        TabInfo tab = tabList.getCurrentTab();
        int index = tabList.getCurrentIndex();
        BaseCategoryView page = categoryViews.get(index);
        if (page != null) {
            // the page is left: it hides (onHide) before it goes
            if (page.isActive()) {
                page.onActiveChanged(false);
            }
            page.onDestroy();
            categoryViews.set(index, null);
        }
        tab.setPath(path);
        tabBar.refreshTab(index);
        showWindow(index);
    }

    /**
     * Asks for a keyword (and, through "Advanced", size and date bounds in SearchConditionDialog),
     * then lists the matches under the current folder (the internal storage from pages that are not
     * folders) in the current window: "search://" + the pattern FileSystemManager.search reads.
     */
    public void openSearch() {
        String path = getCurrentPath();
        if (path == null || path.contains("://") || path.startsWith("#")) {
            path = android.os.Environment.getExternalStorageDirectory().getPath();
        }
        final String folder = path;
        final android.widget.EditText keyword = new android.widget.EditText(this);
        keyword.setHint(R.string.search_keyword_hint);
        new com.jalnolin.clean.ui.dialog.BaseDialog.AppDialogBuilder(this).setTitle(R.string.action_search).setView(keyword)
                .setPositiveButton(R.string.action_search, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        openPath(SEARCH_PATH + "searchPath=" + folder + "&&recursion=true&&keyword=" + keyword.getText());
                    }
                })
                .setNeutralButton(R.string.search_advanced, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent().putExtra("CURRENT_WORKING_PATH", folder).putExtra("SEARCH_TABID", tabList.getCurrentIndex());
                        new controlfile.SearchConditionDialog(FileExplorerActivity.this, intent).setResultListener(new controlfile.SearchConditionDialog.OnSearchListener() {
                            @Override
                            public void onResult(Intent result) {
                                openPath(SEARCH_PATH + result.getStringExtra("SEARCH_PATTERN") + "&&keyword=" + keyword.getText());
                            }
                        }).show();
                    }
                }).show();
    }

    /** Shows path in the current window, handing the page the given parameters. */
    public void openWithParams(String path, TypedMap params) {
        TabInfo tab = tabList.getCurrentTab();
        if (tab != null && path != null && path.equals(tab.getPath()) && getCurrentView() != null) {
            getCurrentView().open(path, params);
            return;
        }
        pendingParams = params;
        openPath(path);
    }

    public void f(String path) {
        openPath(path);
    }

    public void navigateTo(String path) {
        openPath(path);
    }

    public void openDirectory(String path) {
        openPath(path);
    }

    public void openFolder(String path) {
        openPath(path);
    }

    public void openUri(String uri) {
        openPath(uri);
    }

    /** Closes a page that ended itself: its window goes back to the home page. */
    public void closeView(BaseCategoryView view) {
        int index = categoryViews.indexOf(view);
        if (index < 0) {
            return;
        }
        if (index == tabList.getCurrentIndex()) {
            if (!goBack()) {
                showPath(HOME_PATH);
            }
        } else {
            view.onDestroy();
            categoryViews.set(index, null);
            tabList.getTab(index).setPath(HOME_PATH);
            tabBar.refreshTab(index);
        }
    }

    /** Opens a file with the app the user picks for its type (a folder opens here, an archive of this device in the app). */
    public void openFile(String name, String path) {
        if (path == null) {
            return;
        }
        if (new File(path).isDirectory()) {
            openPath(path);
            return;
        }
        String ext = android.webkit.MimeTypeMap.getFileExtensionFromUrl(Uri.encode(name != null ? name : path));
        String type = ext != null ? android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase()) : null;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileContentProvider.pathToUri(path), type != null ? type : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // the app remembered for this kind of file (AssociateAppDialog's "Always use this app")
        controlfile.AssociationManager.AssociationInfo association =
                controlfile.AssociationManager.getInstance().getAssociation(new com.manager.fs.FileLocation(path));
        if (association != null) {
            intent.setPackage(association.packageName);
        } else if (com.jalnolin.clean.pop.view.utils.FileOpener.getArchiveIntent(this, path) != null) {
            intent = com.jalnolin.clean.pop.view.utils.FileOpener.getArchiveIntent(this, path);
        }
        launchIntent(intent);
    }

    /** A file of a remote place: its folder is shown. */
    public void openRemoteFile(String path) {
        if (path == null) {
            return;
        }
        int slash = path.lastIndexOf('/');
        openPath(slash > 0 && !path.substring(0, slash).endsWith(":/") ? path.substring(0, slash) : path);
    }

    /** Leaves the cleaner page for the page shown before it. */
    public void closeCleaner() {
        String path = getCurrentPath();
        if (path != null && path.startsWith("clean://") && !goBack()) {
            showPath(HOME_PATH);
        }
    }

    /** The current window's tab shows the current page's name again. */
    public void updateTitleBar() {
        int index = tabList.getCurrentIndex();
        if (index >= 0 && tabBar != null) {
            tabBar.refreshTab(index);
        }
    }

    public void refresh() {
        BaseCategoryView page = getCurrentView();
        if (page != null) {
            page.refresh(true);
        }
    }

    public void refreshView(boolean force) {
        BaseCategoryView page = getCurrentView();
        if (page != null) {
            page.refresh(force);
        }
    }

    public void reload() {
        refreshView(true);
    }

    /** The tab bar's buttons follow the home page being shown. */
    public void setHomeActive(boolean active) {
        if (tabBar == null) {
            return;
        }
        tabBar.updatePremiumVisibility(getCurrentPath());
        refreshStatusBar(active);
    }

    public void setPathListener(HomeStorageBlock.PathListener listener) {
        storagePathListener = listener;
    }

    // ---- selection ----

    public void enterSelectionMode() {
        BaseCategoryView page = getCurrentView();
        if (page != null) {
            page.setChangeListener(new com.jalnolin.clean.view.FeaturedGridViewWrapper.ChangeListener<CommonFileEntry>() {
                @Override
                public void onChanged(List<CommonFileEntry> items) {
                    if (selectionObserver != null) {
                        selectionObserver.onChanged(items);
                    }
                }
            });
            page.setSelectionMode(true);
        }
    }

    public void exitSelectionMode() {
        BaseCategoryView page = getCurrentView();
        if (page != null) {
            page.setSelectionMode(false);
        }
        selectionType = null;
        selectionLabel = null;
        if (explorerPanel != null) {
            explorerPanel.refreshItems();
        }
    }

    public void exitEditMode() {
        exitSelectionMode();
        showEditBar(false);
    }

    /** Files wait on the clipboard: the edit bar (paste, new folder, close) replaces the explorer bar. */
    public void enterEditMode() {
        exitSelectionMode();
        showEditBar(true);
    }

    private void showEditBar(boolean show) {
        if (editBar != null) {
            editBar.getView().setVisibility(show ? View.VISIBLE : View.GONE);
            explorerBarView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * The bar under the page: the explorer panel (its actions follow the page and its selection)
     * and, in its place while files wait on the clipboard, the edit bar of FileToolbarMenu.
     */
    private void setupBottomBars() {
        android.widget.LinearLayout bar = (android.widget.LinearLayout) findViewById(R.id.main_bottom_bar);
        explorerPanel = new controlfile.ExplorerPanel(this, false, bar, false);
        explorerBarView = explorerPanel.getView();
        editBar = new controlfile.BottomToolbar(this, true);
        for (controlfile.AppMenuItem item : new controlfile.FileToolbarMenu(this).getMenuItems()) {
            editBar.addMenuItemView(item);
        }
        bar.addView(explorerBarView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(editBar.getView(), new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        editBar.getView().setVisibility(View.GONE);
        selectionObserver = new SelectionObserver() {
            @Override
            public void onChanged(List<CommonFileEntry> selected) {
                explorerPanel.showFolder(getCurrentPath(), selected);
                // the selection's label, hidden when nothing is selected (applyLabel then leaves it as it is)
                if (selected.isEmpty()) {
                    setSelectionInfo(null, null);
                } else {
                    com.jalnolin.clean.ui.dialog.SelectionLabelHelper.applyLabel(FileExplorerActivity.this, getCurrentView());
                }
            }
        };
    }

    /** What is selected, as a kind ("apk", "image", ...) and a short label. */
    public void setSelectionInfo(String type, String label) {
        selectionType = type;
        selectionLabel = label;
        TextView info = (TextView) findViewById(R.id.main_selection_info);
        if (info != null) {
            info.setText(label);
            info.setVisibility(label != null && label.length() > 0 ? View.VISIBLE : View.GONE);
        }
    }

    // ---- clipboard ----

    /** The main screen's menus: refresh() rebuilds them (paste depends on the clipboard). */
    public class MenuHelper {
        public void refresh() {
            invalidateOptionsMenu();
        }
    }

    private final MenuHelper menuHelper = new MenuHelper();

    public MenuHelper getMenuHelper() {
        return menuHelper;
    }

    /** Files may be placed in the folder the current page shows (a folder of this device or of an SMB share). */
    public boolean canPaste() {
        String path = getCurrentPath();
        return path != null && (path.startsWith("/") || com.jalnolin.clean.util.PathUtils.isSmbPath(path) && !"smb://".equals(path));
    }

    public List<CommonFileEntry> getClipboardFiles() {
        return clipboardFiles;
    }

    public void clearClipboard() {
        clipboardFiles.clear();
    }

    /** Copies files into the folder the current page shows. */
    public void pasteFiles(List<CommonFileEntry> files) {
        CommonFileEntry target = getCurrentDirectory();
        if (files == null || files.isEmpty() || target == null) {
            return;
        }
        FileOperationUtils.paste(this, files, target, clipboardMove);
    }

    /** Starts creating a new item in the current page: its own way when it has one, else a new folder in a folder of this device. */
    public void createFolder(String parentPath, boolean folder) {
        BaseCategoryView page = getCurrentView();
        if (page instanceof CreatableCategoryView) {
            ((CreatableCategoryView) page).onCreateNew();
        } else if (folder && parentPath != null && (parentPath.startsWith("/") || com.jalnolin.clean.util.PathUtils.isSmbPath(parentPath))) {
            askNewFolder(parentPath);
        }
    }

    /** Asks for a name, makes that folder in parentPath and lists the page again. */
    private void askNewFolder(final String parentPath) {
        final com.jalnolin.clean.ui.dialog.FileNameDialog dialog = new com.jalnolin.clean.ui.dialog.FileNameDialog(
                this, getString(R.string.new_folder), getString(R.string.new_folder));
        dialog.setCallback(new com.jalnolin.clean.ui.dialog.FileNameDialog.FileNameCallback() {
            @Override
            public boolean onNameConfirmed(final String name) {
                if (com.jalnolin.clean.util.PathUtils.isSmbPath(parentPath)) {
                    // on a share through SmbFiles, off the main thread; as Rename there, a taken name keeps the dialog
                    final String smbDir = (parentPath.endsWith("/") ? parentPath : parentPath + "/") + name;
                    com.jalnolin.clean.util.AsyncUtils.execute(new Runnable() {
                        @Override
                        public void run() {
                            boolean found = false;
                            boolean made;
                            try {
                                found = controlfile.SmbFiles.exists(smbDir);
                                made = !found && controlfile.SmbFiles.createEntry(smbDir + "/", true);
                            } catch (com.manager.fs.FileSystemException e) {
                                made = false;
                            }
                            final boolean taken = found;
                            final boolean done = made;
                            runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (taken) {
                                        showToast(getString(R.string.file_exists_overwrite_prompt_message, name));
                                        return;
                                    }
                                    dialog.dismiss();
                                    if (done) {
                                        refresh();
                                    } else {
                                        showToast(R.string.msg_new_folder_failed);
                                    }
                                }
                            });
                        }
                    });
                    return false;
                }
                File dir = new File(parentPath, name);
                if (dir.exists()) {
                    showToast(R.string.msg_folder_exists);
                    return false;
                }
                if (!dir.mkdirs()) {
                    showToast(R.string.msg_new_folder_failed);
                    return false;
                }
                refresh();
                return true;
            }
        });
        dialog.show();
    }

    public void finishPaste() {
        clearClipboard();
        exitEditMode();
        refresh();
    }

    // ---- drawer ----

    /** The drawer holds the clipboard (copied and cut groups, clear, paste) of this screen. */
    private void setupClipboardDrawer() {
        com.jalnolin.clean.view.ClipboardView.release();
        com.jalnolin.clean.view.ClipboardView clipboard = com.jalnolin.clean.view.ClipboardView.getInstance(this);
        ((ViewGroup) findViewById(R.id.main_drawer)).addView(clipboard.getView());
        clipboard.getView().findViewById(R.id.clipboard_clear).setOnClickListener(clipboard.getClickListener());
        clipboard.getView().findViewById(R.id.clipboard_paste).setOnClickListener(clipboard.getClickListener());
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(GravityCompat.START);
    }

    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    /** Runs callback once the drawer has closed (at once when it is not open). */
    public void setDrawerCloseCallback(final NaviDrawer.DrawerCloseCallback callback) {
        if (callback == null) {
            return;
        }
        if (!isDrawerOpen()) {
            callback.onClosed(findViewById(R.id.main_drawer));
            return;
        }
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
                drawerLayout.removeDrawerListener(this);
                callback.onClosed(drawerView);
            }
        });
        closeDrawer();
    }

    // ---- misc ----

    public void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    public void showMessage(int resId) {
        showToast(resId);
    }

    public void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    /** Starts an activity; tells the user when nothing can handle it. */
    public void launchIntent(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(R.string.no_app_to_open);
        }
    }

    /** Restarts the main screen from the launcher, e.g. after the purchase state changed. */
    public void restartApp() {
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
        finish();
    }

    /**
     * Colours the status bar like the bar below it: red while the home page is shown and storage
     * is nearly full (the home page's red dot), the normal bar colour otherwise.
     */
    public void refreshStatusBar(boolean homeShown) {
        int color = homeShown && RedDotHelper.isRedDotShown()
                ? R.color.c_es_actionbar_insufficient_space_bg : R.color.c_es_actionbar_bg;
        com.jalnolin.clean.pop.utils.StatusBarUtils.setStatusBarColor(this, getResources().getColor(color));
    }
}
