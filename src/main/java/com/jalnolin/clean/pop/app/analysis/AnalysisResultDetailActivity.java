/*
 * Hosts one fragment page with the full list behind an analysis card and relays that page's menu
 * items to the toolbar. start packs the card's subtitle, type name and title, plus the path
 * AnalysisCtrl is analysing at that moment, into extras; a permissions card also carries its
 * package and permission list. onCreate reads them back, picks the page class by category and
 * passes the same values as fragment arguments. The page fills the shared menuItems list, which
 * the options menu turns into entries keyed by list index. Back presses reach the page before the
 * activity.
 */
package com.jalnolin.clean.pop.app.analysis;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;

import controlfile.AnalysisDirFragment;
import controlfile.AnalysisResultListFragment;
import controlfile.AppFile;
import controlfile.AppFileSystem;
import controlfile.DiskUsageFragment;
import controlfile.DisplayItem;
import controlfile.AnalyzedApp;
import controlfile.FileItems;
import controlfile.FlattenedAnalysisResultFragment;
import controlfile.GroupedAnalysisResultFragment;
import controlfile.AppMenuItem;
import controlfile.PermissionAdapter;
import controlfile.PermissionGroups;
import controlfile.PermissionItems;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the full list behind one analysis card: the card kind (its subtitle) picks the page,
 * which loads the list of the running analysis (the analysed path is its analysisType).
 */
public class AnalysisResultDetailActivity extends BaseActivity {
    public static final String EXTRA_CATEGORY = "category";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_PATH = "path";
    /**
     * Taken from AnalysisCtrl when start runs; it becomes the page's analysis type and, for
     * catalog cards, decides between the disk-usage page and the list.
     */
    public static final String EXTRA_ANALYSIS_PATH = "analysisPath";
    public static final String EXTRA_PACKAGE = "package";
    public static final String EXTRA_PERMISSIONS = "permissions";

    /**
     * Kept so back presses can be offered to the page first.
     */
    private FileItems page;
    /**
     * Filled by the page through createMenuItems; a menu entry's id is its index in this list, so
     * the order must not change between building the menu and handling a click.
     */
    private final List<AppMenuItem> menuItems = new ArrayList<AppMenuItem>();

    /**
     * The unchecked cast assumes the card's "permissions" extra is a List of String; it is copied
     * into an ArrayList because the intent extra takes that type.
     */
    @SuppressWarnings("unchecked")
    public static void start(Activity activity, DisplayItem item) {
        Intent intent = new Intent(activity, AnalysisResultDetailActivity.class);
        intent.putExtra(EXTRA_CATEGORY, item.getSubtitle());
        intent.putExtra(EXTRA_TITLE, item.getTypeName());
        intent.putExtra(EXTRA_PATH, item.getTitle());
        intent.putExtra(EXTRA_ANALYSIS_PATH, AnalysisCtrl.getInstance().getAnalyzingPath());
        if (item.getExtra("permissions") != null) {
            // a sensitive permissions card: its app (none on the Apps analysis) and the permissions AnalysisCtrl found
            intent.putExtra(EXTRA_PACKAGE, item.getHash());
            intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>((List<String>) item.getExtra("permissions")));
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.analysis_result_detail_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.analysis_result_detail_toolbar);
        setSupportActionBar(toolbar);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // The title falls back to the disk analysis string when the card has no type name.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(TextUtils.isEmpty(title) ? getString(R.string.disk_analysis) : title);
        }

        // After a recreation the fragment manager restores the page with its arguments, so it is
        // reused here instead of a second page being added.
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.analysis_result_detail_content);
        if (existing instanceof FileItems) {
            page = (FileItems) existing;
        } else {
            String category = getIntent().getStringExtra(EXTRA_CATEGORY);
            String analysisPath = getIntent().getStringExtra(EXTRA_ANALYSIS_PATH);
            page = createPage(category, analysisPath);
            Bundle args = new Bundle();
            args.putString(FileItems.ARG_CATEGORY, category);
            args.putString(FileItems.ARG_ANALYSIS_TYPE, analysisPath);
            args.putString(FileItems.ARG_PATH, getIntent().getStringExtra(EXTRA_PATH));
            // no app is named: the cache card is for every app, so its list takes all apps (index out of range)
            args.putInt(FileItems.ARG_INDEX, -1);
            // Mode 6 for the two app categories, 0 for every other category.
            args.putInt(FileItems.ARG_MODE, "appcatalog".equals(category) || "apprelationfile".equals(category) ? 6 : 0);
            page.setArguments(args);
            // commitNow adds the page at once instead of on a later pass, so it is attached when
            // createMenuItems is called below.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.analysis_result_detail_content, page).commitNow();
        }
        // The page's menu items exist from the start: its list updates them when data arrives.
        page.createMenuItems(menuItems);
    }

    /**
     * Maps the category to a page class; null and unknown categories get the plain list. Example:
     * "duplicate" gives the grouped page whatever the path, while "catalog" with a null path gives
     * the list.
     */
    private static FileItems createPage(String category, String analysisPath) {
        if (category == null) {
            return new AnalysisResultListFragment();
        }
        switch (category) {
            case "redundancy":
            case "duplicate":
            case "similar_image":
                return new GroupedAnalysisResultFragment();
            case "catalog":
            case "allfile":
                // The path is resolved before isVirtualPath judges it; only a real, non-null path
                // gets the disk-usage page.
                if (analysisPath != null && !PathUtils.isVirtualPath(PathUtils.resolvePath(analysisPath))) {
                    return new DiskUsageFragment();
                }
                return new AnalysisResultListFragment();
            case "appcatalog":
            case "apprelationfile":
                return new AnalysisDirFragment();
            case "cache":
                return new FlattenedAnalysisResultFragment();
            case "sensitive_permission":
                return new PermissionPage();
            default:
                return new AnalysisResultListFragment();
        }
    }

    /**
     * An app's sensitive permissions: a group for each, with its texts from AppAnalyzer's
     * permission list (the permission's name when it has none), and the app under it; with no
     * app (the Apps analysis), every user app that requests it.
     */
    public static class PermissionPage extends FileItems {
        /**
         * One entry for each permission of the extra, kept in its order by the LinkedHashMap, each
         * with the apps that request it; loadData fills it and onDataLoaded hands it to the
         * adapter.
         */
        private final Map<PermissionGroups.PermissionGroupItem, List<PermissionItems.ListItem>> groups =
                new LinkedHashMap<PermissionGroups.PermissionGroupItem, List<PermissionItems.ListItem>>();
        private PermissionAdapter adapter;
        private PackageManager pm;
        private String pkg;
        private List<String> permissions;

        @Override
        protected void setupAdapter() {
            // Reads the package and permission list that start put into the activity's intent.
            pm = getActivity().getPackageManager();
            pkg = getActivity().getIntent().getStringExtra(EXTRA_PACKAGE);
            permissions = getActivity().getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            // no listener: nothing answers a tap on the app
            adapter = new PermissionAdapter(getActivity(), null);
            recyclerView.setAdapter(adapter);
        }

        @Override
        protected void loadData() {
            // the apps with the dangerous permissions each requests
            Map<AnalyzedApp, List<String>> apps = new LinkedHashMap<AnalyzedApp, List<String>>();
            // An empty package lists every user app with the dangerous permissions AnalysisCtrl
            // reports for it; otherwise only the named app is taken, paired with the permissions
            // carried in the extra.
            if (TextUtils.isEmpty(pkg)) {
                for (CommonFileEntry e : AppFileSystem.listFiles("app://user", null)) {
                    ApplicationInfo info = ((AppFile) e).getApplicationInfo();
                    apps.put(new AnalyzedApp(info, e.getName(), null), AnalysisCtrl.dangerousPermissions(info.packageName));
                }
            } else {
                try {
                    ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
                    apps.put(new AnalyzedApp(info, String.valueOf(pm.getApplicationLabel(info)), null), permissions);
                } catch (PackageManager.NameNotFoundException e) {
                    // An unknown package returns before any group is built, so groups stays empty.
                    return;
                }
            }
            JSONObject config = AppAnalyzer.loadPermissionConfig();
            // A group is made for each permission of the extra even when no app requests it, and
            // its item list is then empty. Example: permissions [CAMERA, SMS] with only app A
            // requesting CAMERA give CAMERA with [A] and SMS with [].
            for (String permission : permissions) {
                AppAnalyzer.PermissionInfo info = AppAnalyzer.parsePermission(config, permission);
                PermissionGroups.PermissionGroupItem group = new PermissionGroups.PermissionGroupItem();
                group.name = permission;
                // Without a config entry (null key) the group has no detail, only the raw
                // permission string as its name.
                if (info.key != null) {
                    group.detail = new PermissionGroups.Detail();
                    group.detail.title = info.key;
                    group.detail.iconRes = info.icon;
                    group.detail.desc = info.des;
                    group.detail.customDesc = info.cusDes;
                    group.detail.level = info.level;
                }
                List<PermissionItems.ListItem> items = new ArrayList<PermissionItems.ListItem>();
                for (Map.Entry<AnalyzedApp, List<String>> app : apps.entrySet()) {
                    if (app.getValue().contains(permission)) {
                        PermissionItems.ListItem item = new PermissionItems.ListItem();
                        item.permission = permission;
                        // The same AnalyzedApp serves as both the item's file and its entry.
                        item.file = item.entry = app.getKey();
                        items.add(item);
                    }
                }
                groups.put(group, items);
            }
        }

        @Override
        protected void onDataLoaded() {
            adapter.setGroups(groups, null);
        }

        /** Permissions, not files: no file count in the subtitle. */
        @Override
        protected void updateSummary() {
        }

        // nothing here to select, delete or move
        @Override
        protected void onDeleteClicked() {
        }

        @Override
        protected void onMoveClicked() {
        }

        @Override
        public void selectAll() {
        }

        @Override
        public void selectNone() {
        }

        @Override
        public void selectByInterval() {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < menuItems.size(); i++) {
            AppMenuItem item = menuItems.get(i);
            // Index i is both the id and the order of the entry, which is how
            // onOptionsItemSelected finds the item again.
            MenuItem added = menu.add(Menu.NONE, i, i, item.getTitle());
            added.setIcon(item.getIcon());
            // Visibility is copied from the item when the menu is built.
            added.setVisible(item.isVisible());
            added.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow acts like back, so the page gets to handle it first.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        int i = item.getItemId();
        // Ids outside the list's range belong to other menu entries and go to the superclass.
        if (i >= 0 && i < menuItems.size()) {
            menuItems.get(i).performClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When the page reports the press as handled, the activity stays open.
        if (page != null && page.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
