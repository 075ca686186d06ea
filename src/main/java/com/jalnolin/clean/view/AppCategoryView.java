/*
 * Shows an app-manager folder list whose address bar swaps the path breadcrumb for a category
 * label with a drop-down arrow, plus a storage-analysis button. When a folder opens,
 * onFolderChanged matches its display name against PathUtils path kinds to choose the sort mode,
 * the label text and a numeric code it logs before handing off to the base class. Picking an entry
 * in the lazily built category popup updates the label and opens that entry's path. categoryText
 * and arrowIcon are assigned in setupAddressBar, and the methods that touch them need it to have
 * run first.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.app.analysis.AnalysisCallback;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.pop.view.utils.CategoryResolver;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.recycler.AppCategoryAdapter;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.util.ViewFinder;

import controlfile.DensityUtils;
import controlfile.FileSource;
import controlfile.LoadResult;

import com.manager.fs.FileEntry;
import com.manager.fs.FileLocation;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * App Category view
 */
public class AppCategoryView extends BaseCategoryView {

    /**
     * Address-bar label, set in setupAddressBar and rewritten whenever the category changes.
     */
    private TextView categoryText;
    private ImageView arrowIcon;
    /**
     * Built on the first category click and reused afterwards, so its list and listeners are
     * created once.
     */
    private PopupWindow popupWindow;
    /**
     * Last category title shown; kept across address-bar rebuilds so setupAddressBar can restore
     * it, and null until a category is known.
     */
    private String categoryName;

    public AppCategoryView(Activity activity, FileSource source, CategoryCallbacks callbacks) {
        super(activity, source, callbacks);
    }

    @Override
    protected void onFolderChanged(FileEntry folder, TypedMap data) {

        // Code logged under "alpst": 1 update, 2 user or installed apps, 3 APK files, 4 system
        // apps, 5 backups, 6 downloads, 0 any path outside the app manager; 7 remains for an
        // app-manager path matching none of these.
        int stat = 7;

        // The update path pins sort mode 7 instead of the per-folder default used below.
        if (PathUtils.isAppUpdatePath(folder.getDisplayName())) {
            if (getSortMode() != 7) {
                setSortMode(7);
            }
            categoryName = getString(R.string.app_manager_category_update);
            categoryText.setText(categoryName);

            stat = 1;
        } else {
            // Other folders take CategoryResolver's default sort mode for the display name;
            // setSortMode is called only when it differs from the current mode.
            final int category = CategoryResolver.getDefaultSortMode(context,
                    folder.getDisplayName());
            if (getSortMode() != category) {
                setSortMode(category);
            }

            if (PathUtils.isUserAppPath(folder
                    .getDisplayName()) || PathUtils.isInstalledAppPath(folder.getDisplayName())) {
                categoryName = getString(R.string.app_manager_category_user);
                categoryText.setText(categoryName);

                stat = 2;
            } else {
                if (PathUtils.isApkPath(folder.getDisplayName())) {
                    categoryName = getString(R.string.app_manager_category_all_apk);
                    categoryText.setText(categoryName);
                    stat = 3;
                } else if (PathUtils.isSystemAppPath(folder.getDisplayName())) {
                    categoryName = getString(R.string.app_manager_category_system);
                    categoryText.setText(categoryName);
                    stat = 4;
                } else if (PathUtils.isAppBackupPath(folder.getDisplayName())) {
                    // Backup and download folders leave the label at its previous text.
                    stat = 5;
                } else if (PathUtils.isAppDownloadPath(folder.getDisplayName())) {
                    stat = 6;
                } else if (!PathUtils.isAppManagerPath(folder.getDisplayName())) {
                    stat = 0;
                }
            }
        }

        logCategoryStat(stat);

        // The base class runs only after the sort mode and label have been updated.
        super.onFolderChanged(folder, data);
    }

    /**
     * Sends the code under "alpst" in the "app_lb" event; if building the JSON fails, nothing is
     * sent.
     */
    private void logCategoryStat(int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("alpst", position);
            StatisticsManager.getInstance().logEvent("app_lb", jsonObject);
        } catch (JSONException e) {
        }
    }

    @Override
    protected void onLoadFinished(LoadResult result, List<FileEntry> l) {
        super.onLoadFinished(result, l);

        // Checked after the base class has handled the result; only the update folder gets custom
        // empty messages, and a network error wins over an empty list so a failed check is not
        // shown as no updates found.
        if (PathUtils.isAppUpdatePath(currentFolder.getDisplayName())) {
            if (result.networkError) {
                showEmptyMessage(R.string.upgrade_net_error);
            } else if (displayedFiles.size() == 0) {
                showEmptyMessage(R.string.app_update_notfound);
            }
        }

    }

    @Override
    public void onDataChanged(List<FileEntry> files) {
        super.onDataChanged(files);

        refresh();

    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setSortMode(int sortBy) {
        super.setSortMode(sortBy);
    }

    @Override
    public void setupAddressBar() {
        View addressBar = getAddressBar();

        // Does nothing when the base class has no address bar view.
        if (addressBar != null) {

            addressBar.setVisibility(View.VISIBLE);
            HorizontalScrollView scrollView = (HorizontalScrollView) addressBar
                    .findViewById(com.facebook.stetho.R.id.scrollView);
            // Hides the scrolling breadcrumb; the category label takes its place.
            scrollView.setVisibility(View.GONE);

            LinearLayout categoryLayout = findView(R.id.ll_app_catgory);
            LinearLayout categoryContentLayout = findView(R.id.ll_app_catgory_content);

            categoryText = (TextView) addressBar.findViewById(R.id.tv_app_catgory);
            arrowIcon = findView(R.id.iv_icon_down_arrow);
            // 180 degrees marks the popup as closed; onCategoryClick turns it to 0 and the popup's
            // dismiss listener turns it back.
            ViewCompat.setRotation(arrowIcon, 180);

            categoryLayout.setVisibility(View.VISIBLE);
            categoryContentLayout.setFocusable(true);
            categoryContentLayout.setBackgroundResource(R.drawable.background_content_grid);

            // Restores the last chosen category after a rebuild, else shows the user-apps title.
            if (categoryName != null)
                categoryText.setText(categoryName);
            else
                categoryText.setText(context.getString(R.string.app_manager_category_user));

            categoryContentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCategoryClick(v);
                }
            });

            //隐藏内部存储分析总大小
            View analysisView = ViewFinder.findById(addressBar, R.id.addressbar_analyse);
            analysisView.setVisibility(View.GONE);

            LinearLayout analysisLayout = (LinearLayout) ViewFinder.findById(addressBar, R.id.address_bar_analysis_btn);
            analysisLayout.setVisibility(View.VISIBLE);

            final ImageView analysisIcon = (ImageView) ViewFinder.findById(addressBar, R.id.analysis_storage_icon);
            final TextView analysisSize = (TextView) ViewFinder.findById(addressBar, R.id.analysis_storage_size);

            // Storage info needs a FileExplorerActivity; when the context is another kind,
            // FileExplorerActivity.getInstance() is used instead.
            if (context instanceof FileExplorerActivity) {
                ViewFinder.showStorageInfo((FileExplorerActivity) context, analysisSize, analysisIcon,
                        AppSettings.getStorageRoot());
            } else {
                ViewFinder.showStorageInfo(FileExplorerActivity.getInstance(),
                        analysisSize, analysisIcon, AppSettings.getStorageRoot());
            }

            analysisLayout.setFocusable(true);

            analysisLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Analysis runs on the current path with no callback, then the click is logged
                    // with category "app"; a logging failure is only printed.
                    AnalysisCtrl.getInstance().startAnalysis(currentPath, (AnalysisCallback) null);
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("category", "app");
                        StatisticsManager.getInstance().logEvent("analyze_address_click", jsonObject);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            // APK folders hide the analysis button; a null path keeps it visible.
            if (currentPath != null && PathUtils.isApkPath(currentPath)) {
                analysisLayout.setVisibility(View.GONE);
            } else {
                analysisLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The first click builds and shows the popup, later clicks reshow the same window; either way
     * the arrow turns to 0 degrees.
     */
    private void onCategoryClick(View v) {
        if (popupWindow == null) {
            showCategoryPopup(v);
        } else {
            popupWindow.showAsDropDown(v);
        }
        ViewCompat.setRotation(arrowIcon, 0f);
    }

    private void showCategoryPopup(View view) {
        final View contentView = LayoutInflater.from(context)
                .inflate(R.layout.app_catgory_pop, null);

        final AppCategoryAdapter adapter = new AppCategoryAdapter(context);

        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        // 200 dp wide, converted to pixels for the screen density, and as tall as its content.
        popupWindow = new PopupWindow(contentView, DensityUtils.dpToPx(context, 200f), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.toolbar_edit_more_bg));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        // Focusable and outside-touchable let a tap outside or Back close it, which fires the
        // dismiss listener that resets the arrow.
        popupWindow.setFocusable(true);

        popupWindow.showAsDropDown(view);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppCategoryAdapter.CategoryItem item = (AppCategoryAdapter.CategoryItem) parent.getAdapter().getItem(position);
                popupWindow.dismiss();
                // Choosing the current category only closes the popup: no label change, log or
                // folder open.
                if (item.path.equals(currentPath))
                    return;
                FileLocation location = new FileLocation(item.path);
                categoryName = item.title;
                categoryText.setText(categoryName);
                logCategoryClick(position);
                openFolder(location);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewCompat.setRotation(arrowIcon, 180f);
            }
        });
    }

    /**
     * Same "app_lb" event as logCategoryStat but under key "alpcp" with the list position; a
     * JSONException drops the event.
     */
    private void logCategoryClick(int position) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("alpcp", position);
            StatisticsManager.getInstance().logEvent("app_lb", jsonObject);
        } catch (JSONException e) {
        }
    }
}
