/*
 * Drives a disk-analysis screen in two phases: a loading list with one spinner or check mark per
 * step, then a list of result cards with a drop-down for choosing another path. initViews
 * registers the view with the AnalysisCtrl singleton and builds both lists. onArgsReceived then
 * either reattaches to an analysis the controller is already running or finished, or starts a new
 * one. The public methods updateItem, appendItem, appendItems and showAnalysisResult feed progress
 * and results into the two adapters. currentPath is the shared state: it picks the titles, the
 * path text, the statistics category and the popup's selected entry.
 */
package com.jalnolin.clean.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalnovan.filemanager.Action;
import com.jalnolin.clean.biz.cards.cardfactory.CardFactory;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.pop.app.analysis.AnalysisCallback;
import com.jalnolin.clean.pop.app.analysis.LoadingItem;
import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.util.PathUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import controlfile.DensityUtils;
import controlfile.FileSource;
import controlfile.DisplayItem;
import controlfile.ScrollListener;
import controlfile.ImageHelper;
import controlfile.AnalysisCardAdapter;
import controlfile.PopupAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 磁盘分析loading页面
 */
public class AnalysisPopView extends BaseCategoryView {

    private Context context;
    private View loadingView;
    private RecyclerView loadingList;
    private RecyclerView categoryList;
    private TextView titleText;
    private TextView pathText;
    private LinearLayoutManager listLayoutManager;
    private LoadingItemAdapter loadingAdapter;
    private AnalysisCardAdapter categoryAdapter;
    private LinearLayout categoryContent;
    private TextView categoryText;
    private ImageView arrowIcon;
    private PopupWindow popupWindow;
    private PopupAdapter popupAdapter;
    private View analysisContainer;

    /**
     * Holds the controller's loading steps. refreshViews refills it, LoadingItemAdapter reads it
     * live, and markItemFinished flips the finished flag on one entry in place.
     */
    private List<LoadingItem> loadingItems;
    /**
     * Null until arguments arrive; once set, every later non-null argument set starts a fresh
     * analysis instead of reattaching. It mostly holds the normalized form of the requested path.
     */
    private String currentPath = null;
    /**
     * Never null: a missing "openFrom" argument becomes "". It is sent with every statistics event
     * and copied into each new card adapter.
     */
    private String openFrom = "";

    public AnalysisPopView(Context aContext, FileSource aSource,
                           CategoryCallbacks callbacks) {
        super(aContext, aSource, callbacks);
        this.context = aContext;
    }

    @Override
    protected void initViews() {
        // Registers this view with the shared controller before any child views are looked up.
        AnalysisCtrl.getInstance().attachView(this);

        loadingItems = new ArrayList<LoadingItem>();
        loadingView = findView(R.id.analysis_loading_popview_rlt_loading);
        findView(R.id.analysis_loading_popview_view_loading);
        loadingList = (RecyclerView) findView(R.id.analysis_loading_popview_lst);
        loadingList.setHasFixedSize(true);
        pathText = (TextView) findView(R.id.analysis_loading_popview_txt_path);
        titleText = (TextView) findView(R.id.tv_title);
        // This manager is kept in a field. The category list below gets its own separate instance.
        listLayoutManager = new WrapContentLinearLayoutManager(activityContext);
        loadingList.setLayoutManager(listLayoutManager);

        loadingAdapter = new LoadingItemAdapter();
        loadingList.setAdapter(loadingAdapter);
        loadingList.setBackgroundColor(ThemeManager.getInstance()
                .getThemeColor(R.color.analysis_loading_list_bg));

        analysisContainer = findView(R.id.analysis_container);
        categoryContent = (LinearLayout) findView(R.id.ll_analysis_catgory_content);
        arrowIcon = (ImageView) findView(R.id.iv_icon_down_arrow);
        // 180 degrees is the closed state of the drop-down arrow. showCategoryMenu sets it to 0
        // while the popup is open, and the dismiss listener puts it back.
        ViewCompat.setRotation(arrowIcon, 180.0f);
        categoryText = (TextView) findView(R.id.tv_analysis_catgory);
        categoryList = (RecyclerView) findView(R.id.recyclerview);
        categoryList.setLayoutManager(new WrapContentLinearLayoutManager(activityContext));
        categoryList.addOnScrollListener(new ScrollListener(ImageHelper
                .getImageLoader()));
        categoryAdapter = new AnalysisCardAdapter(activityContext);
        categoryList.setAdapter(categoryAdapter);

        categoryContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategoryMenu(view);
                StatisticsManager.getInstance().reportEvent("analyze_list_click", "click");
            }
        });
    }

    /**
     * Resets the screen for a new run, in order: preload the "analysis" cards, show the loading
     * overlay, report the show event, rebind the loading list, hide the results, replace the card
     * adapter, then set the category title.
     */
    public void startLoading() {
        CardFactory.getInstance().preload("analysis");

        loadingView.setVisibility(View.VISIBLE);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eventValue", "show");
            jsonObject.put("from", openFrom);
            StatisticsManager.getInstance().reportEvent("analyze_loading_show", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh adapter makes the list rebind every row from the loadingItems that refreshViews
        // is about to refill.
        loadingAdapter = new LoadingItemAdapter();
        loadingList.setAdapter(loadingAdapter);
        refreshViews();

        analysisContainer.setVisibility(View.GONE);
        // The previous run's card adapter is released before it is replaced, so no cards from the
        // last run stay on screen.
        categoryAdapter.release();
        categoryAdapter = new AnalysisCardAdapter(activityContext);
        // openFrom is copied onto the adapter before it is attached to the list.
        categoryAdapter.openFrom = openFrom;
        categoryList.setAdapter(categoryAdapter);
        updateCategoryTitle(currentPath);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLeave() {
        // Results are cleared only for finished file-path analyses. Category analyses such as
        // music or apps keep their results after the user leaves.
        if (AnalysisCtrl.getInstance().isFinished()
                && PathUtils.isFilePath(currentPath)) {
            AnalysisCtrl.getInstance().clearResult();
        }
    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public String getScheme() {

        // Scheme prefix under which this view is addressed.
        return "analysis://";
    }

    @Override
    protected void onArgsReceived(CommonFileEntry item, TypedMap args) {
        // With arguments, first releases the controller, then chooses among three cases. Reattach:
        // currentPath is empty and the controller's running path equals the requested one, for
        // example both are "/sdcard"; the view shows loading or the finished results. New
        // analysis: currentPath is already set, there is no running path, or the paths differ;
        // analysis starts on the path.
        if (args != null) {
            releaseAnalysis();
            String path = args.getString("path");
            String appName = args.getString("appName");
            String pkgName = args.getString("packageName");
            AnalysisCallback scene = (AnalysisCallback) args.get("scene");
            String from = args.getString("openFrom");
            openFrom = from == null ? "" : from;
            Logger.e("analysisopen","openFrom : "+from);
            if (TextUtils.isEmpty(currentPath)) {
                String runningPath = AnalysisCtrl.getInstance().getAnalyzingPath();
                if (!TextUtils.isEmpty(runningPath)) {
                    // The comparison uses the raw argument path, while the branches that start a
                    // new analysis store its normalized form in currentPath.
                    if (runningPath.equals(path)) {
                        currentPath = runningPath;
                        if (AnalysisCtrl.getInstance().isAnalyzing()) {
                            // 弹出分析界面
                            startLoading();
                        } else if (AnalysisCtrl.getInstance().isFinished()) {
                            // 分析界面显示分析结果
                            updateCategoryTitle(currentPath);
                            if (AnalysisCtrl.getInstance().getResults() != null) {
                                showAnalysisResult(true);
                            }
                        }
                    } else {
                        // 开启新的分析
                        currentPath = PathUtils.normalizePath(path);
                        // The controller receives the raw path together with the app name, package
                        // and scene callback from the arguments.
                        AnalysisCtrl.getInstance().startAnalysis(path, appName, pkgName, scene);
                    }
                } else {
                    currentPath = PathUtils.normalizePath(path);
                    AnalysisCtrl.getInstance().startAnalysis(path, appName, pkgName, scene);
                }
            } else {
                currentPath = PathUtils.normalizePath(path);
                AnalysisCtrl.getInstance().startAnalysis(path, appName, pkgName, scene);
            }
        } else {
            // 参数为空
            if (TextUtils.isEmpty(currentPath)) {
                String runningPath = AnalysisCtrl.getInstance().getAnalyzingPath();
                if (!TextUtils.isEmpty(runningPath)) {
                    currentPath = runningPath;
                    if (AnalysisCtrl.getInstance().isAnalyzing()) {
                        // 弹出分析界面
                        startLoading();
                    } else if (AnalysisCtrl.getInstance().isFinished()) {
                        // 分析界面显示分析结果
                        updateCategoryTitle(currentPath);
                        if (AnalysisCtrl.getInstance().getResults() != null) {
                            showAnalysisResult(true);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports the page view, loads the controller's cards into the adapter when they exist, and
     * reveals the result container. When animation is true, the loading overlay fades out while
     * shrinking to half size around its center. At the same time the results slide in from the
     * bottom, both over 500 ms.
     */
    public void showAnalysisResult(boolean animation) {
        reportShown();
        CopyOnWriteArrayList<DisplayItem> results = AnalysisCtrl.getInstance().getResults();
        if (results != null) {
            categoryAdapter.setCards(results);
            categoryAdapter.setSource("analysis", true);
        }
        analysisContainer.setVisibility(View.VISIBLE);

        if (animation) {
            AnimationSet loadingAnimation = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            alphaAnimation.setInterpolator(new LinearInterpolator());
            alphaAnimation.setDuration(500);
            ScaleAnimation sa = new ScaleAnimation(1, 0.5f, 1, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            sa.setDuration(500);
            loadingAnimation.addAnimation(alphaAnimation);
            loadingAnimation.addAnimation(sa);
            loadingView.startAnimation(loadingAnimation);

            Animation enterAnim = AnimationUtils.loadAnimation(activityContext, R.anim.slide_in_from_bottom);
            enterAnim.setInterpolator(new LinearInterpolator());
            enterAnim.setDuration(500);
            analysisContainer.startAnimation(enterAnim);
        }
        // Runs in both cases, so the loading overlay ends up hidden whether or not the animation
        // played.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Maps currentPath to a statistics category and sends it with openFrom. Music is tested before
     * app here, while the title methods test app first, so a path that matches both is labelled
     * differently in each place.
     */
    private void reportShown() {
        if (TextUtils.isEmpty(currentPath)) {
            return;
        }
        try {
            String sourceStr = "";
            if (PathUtils.isMusicPath(currentPath)) {
                sourceStr = "music";
            } else if (PathUtils.isAppPath(currentPath)) {
                sourceStr = "app";
            } else if (PathUtils.isDocumentPath(currentPath)) {
                sourceStr = "doc";
            } else if (PathUtils.isVideoPath(currentPath)) {
                sourceStr = "video";
            } else if (PathUtils.isImagePath(currentPath)
                    || PathUtils.isPhotoPath(currentPath)) {
                sourceStr = "photo";
            } else if (PathUtils.isFilePath(currentPath)) {
                // There is no break, so the last matching root wins. Example: if currentPath is
                // "/storage/emulated/0" and a root is that same string, root.contains(currentPath)
                // gives "sdcard". If currentPath is "/storage/emulated/0/Download", it contains
                // the root and gives "path".
                for (String root : PathUtils.getStorageRoots()) {
                    if (root.contains(currentPath)) {
                        sourceStr = "sdcard";// 磁盘自身
                    } else if (currentPath.contains(root)) {
                        sourceStr = "path";// 磁盘下的路径
                    }
                }
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("category", sourceStr);
            jsonObject.put("from", openFrom);
            StatisticsManager.getInstance().reportEvent("Analysis_show_pv", jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onHide() {
        // On hide, the view checks whether a running analysis lost its screen, tells the
        // controller it is hidden, and pauses the card adapter.
        super.onHide();
        checkAutoAnalysis();
        AnalysisCtrl.getInstance().onViewHidden();
        if (categoryAdapter != null) {
            categoryAdapter.pause();
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        checkAutoAnalysis();
    }

    /**
     * 分析进行中但当前显示的不是分析页时通知控制器
     */
    private void checkAutoAnalysis(){
        // Assumes the view's context is a FileExplorerActivity, or this cast throws. It asks that
        // activity which view is current rather than trusting that this one is on screen.
        BaseCategoryView view = ((FileExplorerActivity) activityContext).getCurrentView();
        boolean isAnalysisVisible = view != null && view instanceof AnalysisPopView;
        // The controller is told only when an analysis is still running and the current view is
        // not an analysis view.
        if (AnalysisCtrl.getInstance().isAnalyzing() && !isAnalysisVisible) {
            AnalysisCtrl.getInstance().onViewLeft();
        }
    }

    private void releaseAnalysis(){
        AnalysisCtrl.getInstance().release();
    }

    @Override
    protected void onRelease() {

    }

    /**
     * The first click builds and shows the popup. createPopup sets the selected path itself. Later
     * clicks reuse the window and just refresh which path is marked before showing it again. In
     * both cases the arrow turns up and the window dims to half alpha until the dismiss listener
     * restores both.
     */
    private void showCategoryMenu(View view) {
        if (popupWindow == null) {
            createPopup(view);
        } else {
            if (popupAdapter != null) {
                popupAdapter.setSelectedPath(currentPath);
            }
            popupWindow.showAsDropDown(view);
        }
        ViewCompat.setRotation(arrowIcon, 0.0f);
        setWindowAlpha(0.5f);
    }

    private void setWindowAlpha(float alpha) {
        // Goes through the activity's static instance. If none exists, the dim is skipped
        // silently.
        FileExplorerActivity activity = FileExplorerActivity.getInstance();
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = alpha;
            activity.getWindow().setAttributes(lp);
        }
    }

    /**
     * Builds the path-choice popup once and shows it below the anchor view. It is 250 dp wide,
     * converted to pixels for the current density, and as tall as its content.
     */
    private void createPopup(View view) {
        View popupView = LayoutInflater.from(activityContext).inflate(
                R.layout.analysis_pop, null);
        popupAdapter = new PopupAdapter(activityContext);
        popupAdapter.setSelectedPath(currentPath);
        ListView listView = (ListView) popupView.findViewById(R.id.listview);
        listView.setAdapter(popupAdapter);
        popupWindow = new PopupWindow(popupView, DensityUtils.dip2px(activityContext,
                250.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable drawable = activityContext.getResources().getDrawable(
                R.drawable.toolbar_edit_more_bg);
        popupWindow.setBackgroundDrawable(drawable);
        // Because a background drawable is set and outside touches are enabled, a tap outside the
        // popup dismisses it. That runs the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PopupAdapter.PathItem item = (PopupAdapter.PathItem) parent
                        .getAdapter().getItem(position);
                // Dismissing first runs the dismiss listener, which restores the arrow and window
                // alpha before the new analysis starts. The new analysis gets no app name, package
                // or callback. currentPath is set to the chosen path before it starts.
                popupWindow.dismiss();
                currentPath = PathUtils.normalizePath(item.path);
                AnalysisCtrl.getInstance().startAnalysis(item.path, (AnalysisCallback) null);
                popupAdapter.setSelectedPath(item.path);
                Action.myLogs("a");
            }
        });
        // Undoes what showCategoryMenu did on opening: the arrow returns to 180 degrees and window
        // alpha returns to 1.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                ViewCompat.setRotation(arrowIcon, 180.0f);
                setWindowAlpha(1f);
            }
        });
    }

    /**
     * Sets the category label above the results from the path type: app, music, photos, video,
     * document or all. For file paths it uses the storage roots, and anything else falls back to
     * the generic disk-analysis text.
     */
    private void updateCategoryTitle(String path) {
        String catgory = "";
        if (PathUtils.isAppPath(path)) {
            catgory = getString(R.string.analysis_app);
        } else if (PathUtils.isMusicPath(path)) {
            catgory = getString(R.string.analysis_music);
        } else if (PathUtils.isImagePath(path)
                || PathUtils.isPhotoPath(path)) {
            catgory = getString(R.string.analysis_photos);

        } else if (PathUtils.isVideoPath(path)) {
            catgory = getString(R.string.analysis_video);
        } else if (PathUtils.isDocumentPath(path)) {
            catgory = getString(R.string.analysis_document);
        } else if (PathUtils.isAllPath(path)) {
            catgory = getString(R.string.analysis_all);
            categoryText.setText(catgory);
            return;
        } else if (PathUtils.isFilePath(path)) {
            // A path that a root contains is named after that storage (internal or external for
            // storage devices), and the loop stops. A path inside a root only gets the directory
            // label, with no break, so a later root can still replace it.
            for (String root : PathUtils.getStorageRoots()) {
                if (root.contains(path)) {
                    String name = PathUtils.getStorageName(root);
                    if (PathUtils.isStorageDevice(root)) {
                        if (PathUtils.isInternalStorage(AppSettings.getContext(), root)) {
                            name = FileExplorerApplication.getAppContext().getString(
                                    R.string.storage_internal);
                        } else {
                            name = FileExplorerApplication.getAppContext().getString(
                                    R.string.storage_external);
                        }
                    }
                    catgory = name + " " + getString(R.string.analysis_flag);
                    break;
                } else if (path.contains(root)) {
                    catgory = getString(R.string.analysis_dir);
                }
            }
        } else {
            catgory = getString(R.string.disk_analysis);
        }
        categoryText.setText(catgory);
    }


    /**
     * Copies the controller's current loading steps, sets the loading title by the same path rules
     * as the category label, and redraws the list. Unlike updateCategoryTitle, a subdirectory
     * match here also stops the loop.
     */
    private void refreshViews() {
        loadingItems.clear();
        loadingItems.addAll(AnalysisCtrl.getInstance().getLoadingItems());
        if (PathUtils.isAppPath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(
                    R.string.analysis_app));
        } else if (PathUtils.isMusicPath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(
                    R.string.analysis_music));
        } else if (PathUtils.isDocumentPath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(
                    R.string.analysis_document));
        } else if (PathUtils.isVideoPath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(
                    R.string.analysis_video));
        } else if (PathUtils.isImagePath(currentPath)
                || PathUtils.isPhotoPath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(
                    R.string.analysis_photos));
        } else if (PathUtils.isAllPath(currentPath)) {
            titleText.setText(activityContext.getResources().getString(
                    R.string.analysis_all));
        } else if (PathUtils.isFilePath(currentPath)) {
            for (String root : PathUtils.getStorageRoots()) {
                if (root.contains(currentPath)) {
                    String name = PathUtils.getStorageName(root);
                    if (PathUtils.isStorageDevice(root)) {
                        if (PathUtils.isInternalStorage(AppSettings.getContext(), root)) {
                            name = FileExplorerApplication.getAppContext().getString(
                                    R.string.storage_internal);
                        } else {
                            name = FileExplorerApplication.getAppContext().getString(
                                    R.string.storage_external);
                        }
                    }
                    titleText.setText(name
                            + " "
                            + activityContext.getResources().getString(
                            R.string.analysis_flag));
                    break;
                } else if (currentPath.contains(root)) {
                    titleText.setText(activityContext.getResources().getString(
                            R.string.analysis_dir));
                    break;
                }
            }
        } else {
            titleText.setText(activityContext.getResources().getString(
                    R.string.disk_analysis));
        }
        loadingAdapter.notifyDataSetChanged();
        // Only real file paths are shown verbatim. Category paths show a generic loading text
        // instead.
        if (PathUtils.isFilePath(currentPath)) {
            pathText.setText(currentPath);
        } else {
            pathText.setText(FileExplorerApplication.getAppContext().getText(
                    R.string.analysis_page_loading_path));
        }
    }

    /**
     * After the analysis finishes, the item goes to the card list. While it runs, the code is
     * treated as a loading-step type, and only the matching row is redrawn. Unknown codes change
     * nothing.
     */
    public void updateItem(int code, DisplayItem item) {
        if (AnalysisCtrl.getInstance().isFinished()) {
            categoryAdapter.updateCard(item);
        } else {
            int index = markItemFinished(code);
            if (index != -1 && loadingAdapter != null) {
                loadingAdapter.notifyItemChanged(index);
            }
        }
    }

    /**
     * Linear search that marks only the first step whose type equals code. Example: types [1, 2,
     * 3] with code 2 marks index 1 and returns 1. With no match, nothing is marked and -1 is
     * returned.
     */
    private int markItemFinished(int code) {
        for (int i = 0; i < loadingItems.size(); i++) {
            LoadingItem item = loadingItems.get(i);
            if (item.type == code) {
                item.finished = true;
                return i;
            }
        }
        return -1;
    }

    /**
     * Reads the outer loadingItems list directly. Its row count changes only through refreshViews,
     * which calls notifyDataSetChanged afterwards.
     */
    private class LoadingItemAdapter extends
            RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(
                ViewGroup viewGroup, int i) {
            return new LoadingItemHolder(LayoutInflater.from(activityContext).inflate(
                    R.layout.analysis_loading_popview_item, viewGroup,
                    false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,
                                     int i) {
            ((LoadingItemHolder) viewHolder).bind(loadingItems.get(i));
        }

        @Override
        public int getItemCount() {
            return loadingItems.size();
        }
    }

    private class LoadingItemHolder extends RecyclerView.ViewHolder {

        private ProgressBar progressBar;
        private ImageView finishedIcon;
        private TextView labelText;

        public LoadingItemHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) itemView
                    .findViewById(R.id.analysis_loading_popview_item_progressbar);
            finishedIcon = (ImageView) itemView
                    .findViewById(R.id.analysis_loading_popview_item_img_finished);
            labelText = (TextView) itemView
                    .findViewById(R.id.analysis_loading_popview_item_txt);
        }

        /**
         * Both branches set both views because holders are recycled. A finished row keeps the
         * progress bar's space (INVISIBLE), while an unfinished row removes the icon (GONE).
         */
        public void bind(LoadingItem item) {
            if (item.finished) {
                progressBar.setVisibility(View.INVISIBLE);
                finishedIcon.setVisibility(View.VISIBLE);
            } else {
                finishedIcon.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
            }
            labelText.setText(item.name);
        }
    }

    /**
     * Sends the card straight to the result adapter, whatever the controller's state, unlike
     * updateItem.
     */
    public void appendItem(DisplayItem item) {
        categoryAdapter.updateCard(item);
    }

    /**
     * Passes the whole array to the adapter's recycle-bin update.
     */
    public void appendItems(Object[] item) {
        categoryAdapter.updateRecycleBin(item);
    }

    @Override
    protected int getTitleResId() {
        // Same string used as the fallback title and category label for unrecognized paths.
        return R.string.disk_analysis;
    }
}
