/*
 * Shows storage-analysis results as a drill-down browser kept in a stack of path entries. The
 * bottom entry has a null node and loads the analysis result itself. Opening a result folder or a
 * storage folder pushes an entry; back presses and address-bar clicks pop entries. Each refresh
 * runs loadData, which fills resultItems and sets gridMode and wideMode for the top entry.
 * onDataLoaded then picks the layout and dividers from those flags and redraws the address bar.
 * Long-press turns on selection mode, and deletion expands selected analysis folders into their
 * files.
 */
package controlfile;

import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.analysis.AnalysisCtrl;
import com.jalnolin.clean.pop.esclasses.ESHorizontalScrollView;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.ui.addressbar.AdvancedAddressBar;
import com.jalnolin.clean.ui.addressbar.style.AddressBarStyle;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.Utils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileKind;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class AnalysisDirFragment extends AnalysisResultListFragment implements ResultGridAdapter.ItemLongClickListener {
    /**
     * Filled only when the result is an AnalysisResult; loadData and confirmDelete look up a
     * folder's files here.
     */
    private Map<AnalysisFolder, DuplicateResult> analysisResults;
    private List<CommonFileEntry> nodes;
    /**
     * Stays null until onSelectionRefresh builds it; the bottom entry is always the root entry
     * with a null node.
     */
    private Stack<PathEntry> pathStack = null;
    private FileSystemManager fileSystem;
    private AdvancedAddressBar addressBar;
    private ESHorizontalScrollView scrollView;
    private Handler scrollHandler = new Handler();
    private String rootName = "";
    protected boolean selectionMode = false;
    /**
     * gridMode chooses grid or list layout; wideMode chooses the two-column rather than the
     * four-column grid widths.
     */
    private boolean gridMode = false;
    private boolean wideMode = true;
    private GridLayoutManager gridLayoutManager;
    private int itemWidth;
    private int wideItemWidth;
    private int spanCount;
    private int wideSpanCount;
    private final int defaultSpanCount = 4;
    private final int narrowSpanCount = 2;

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        view.findViewById(R.id.infobar_top).setVisibility(View.GONE);
        view.findViewById(R.id.analysis_fragment_dir_grid_footer).setVisibility(View.GONE);
        // Pins the bottom bar to the parent's bottom edge.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) bottomBar.getLayoutParams();
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        bottomBar.setLayoutParams(lp);
        setupAddressBar(view);
    }

    @Override
    protected void setupAdapter() {
        super.setupAdapter();
        selectionMode = false;
        adapter.setSelectable(false);
        adapter.setLongClickListener(this);
        adapter.setPath(path);

        // Must be created before updateSpanCounts, which sets its span count.
        gridLayoutManager = new GridLayoutManager(getActivity(), defaultSpanCount);
        boolean portrait = getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        updateSpanCounts(portrait);
    }

    @Override
    protected void onSelectionRefresh() {
		/* init address bar root */
        rootName = this.getStringRes(R.string.app_folder);
        // Replaces any earlier stack with one root entry, so a refresh always returns to the top
        // level.
        pathStack = new Stack<>();
        PathEntry root = new PathEntry();
        root.node = null;
        root.title = rootName;
        pathStack.push(root);
        refreshData();
    }

    private void loadAnalysis() {
        // A null result yields an empty list shown as a list.
        analysisResult = AnalysisCtrl.getAnalysisResult(path, rootPath, type);

        if (analysisResult == null) {
            resultItems = new ArrayList<>();
            gridMode = false;
            wideMode = false;
            return;
        }

        if (analysisResult instanceof AnalysisResult) {

            // Each folder becomes a top-level row whose children are its duplicates; these rows
            // are shown as a list.
            analysisResults = ((AnalysisResult) analysisResult).getFolderMap();

            if (analysisResults == null) {
                nodes = new ArrayList<>();
            } else {
                nodes = new ArrayList<>();
                for (AnalysisFolder folder : analysisResults.keySet()) {
                    folder.setChildren(analysisResults.get(folder).getDuplicates());
                    nodes.add(folder);
                }
            }
            gridMode = false;
            wideMode = false;
        } else {
            // Other result kinds show their children directly in the wide grid.
            nodes = analysisResult.getChildren();
            gridMode = true;
            wideMode = true;
        }

        updateItems(nodes, true);
    }

    /**
     * Wraps each entry in an unselected list item and replaces the contents of resultItems; a null
     * list leaves it empty. Only the root load passes refreshToolBar as true.
     */
    private void updateItems(List<CommonFileEntry> isCycle, boolean refreshToolBar) {

        if (refreshToolBar) {
            showItems("analysis://", isCycle);
        }

        List<FileItems.ListItem> sonItems = new ArrayList<>();

        if (isCycle == null) {
        } else {
            for (CommonFileEntry item : isCycle) {
                FileItems.ListItem listItem = new FileItems.ListItem();
                listItem.selected = false;
                listItem.file = listItem.entry = item;
                sonItems.add(listItem);
            }
        }

        // Cleared in place, so the same list object is kept when one already exists.
        if (resultItems != null) {
            resultItems.clear();
        } else {
            resultItems = new ArrayList<>();
        }
        resultItems.addAll(sonItems);
    }

    @Override
    protected void loadData() {

        if (fileSystem == null) {
            fileSystem = FileSystemManager.getInstance();
        }

        // Needs pathStack to be built first; the top entry decides what is loaded.
        CommonFileEntry node = pathStack.peek().node;

        if (node == null) {
            loadAnalysis();
        } else if (node instanceof AnalysisFolder) {
            // Inside a result folder, the wide grid is used only when the path is primary or
            // secondary storage; otherwise a list is used.
            gridMode = (Utils.isPrimaryStorage(path) || Utils.isSecondaryStorage(path));
            wideMode = gridMode;

            AnalysisFolder jsonItem = (AnalysisFolder) node;

            // Shows the folder's files, while the root level attached its duplicates as children.
            List<CommonFileEntry> sonItems = analysisResults.get(jsonItem).getFiles();
            updateItems(sonItems, false);
        } else if ((Utils.isPrimaryStorage(path) || Utils.isSecondaryStorage(path))
                && node.getFileType() == FileKind.FOLDER) {
            // Real storage folders are listed from the file system in the narrow grid. If listing
            // fails, resultItems keeps its earlier contents.
            gridMode = true;
            wideMode = false;
            try {
                List<CommonFileEntry> sonItems = fileSystem.list(node.getPath());
                updateItems(sonItems, false);
            } catch (FileSystemException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDataLoaded() {
        // The grid drops dividers by making them transparent and zero high, and the span count is
        // applied before the manager is set. The list uses one-pixel dividers.
        this.adapter.clearItems();
        if (gridMode) {
            dividerDecoration.setColor(this.getAppResources().getColor(android.R.color.transparent));
            dividerDecoration.setHeight(0);
            applySpanCount();
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            dividerDecoration.setHeight(1);
            dividerDecoration.setColor(this.getAppResources().getColor(R.color.analysis_list_divider));
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        super.onDataLoaded();

        updateAddressBar();
    }

    @Override
    public void onItemClick(FileItems.ListItem item) {
        // While selecting, every click goes to the base handler. The condition parses as
        // AnalysisFolder OR (storage path AND folder), because && binds tighter than ||.
        CommonFileEntry entry = item.entry;
        if (entry == null) return;
        if (adapter.isSelectable()) {
            super.onItemClick(item);
        } else if (entry instanceof AnalysisFolder ||
                (Utils.isPrimaryStorage(path) || Utils.isSecondaryStorage(path))
                        && entry.getFileType() == FileKind.FOLDER) {
            openNode(entry);
        } else {
            super.onItemClick(item);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back first leaves selection mode, then goes up one level, and only then falls back to
        // the base behaviour.
        if (adapter.isSelectable()) {
            selectionMode = false;
            adapter.setSelectable(false);
            adapter.deselectAll();
            return true;
        } else if (popPathStack()) return true;
        return super.onBackPressed();
    }

    /**
     * The root entry is never popped; false lets the caller handle back when only the root
     * remains.
     */
    private boolean popPathStack() {
        if (pathStack == null || pathStack.isEmpty()) return false;
        if (pathStack.size() == 1) {
            return false;
        } else {
            pathStack.pop();

            refreshData();
            return true;
        }
    }

    private void openNode(CommonFileEntry node) {
        PathEntry p = new PathEntry();
        p.node = node;
        p.title = node.getName();
        pushPath(p, true);
    }

    /**
     * Takes the index of an address-bar crumb. It pops every entry above the index, so that entry
     * becomes the top, then refreshes without pushing. For example, with stack [root, A, B] and
     * index 0, B and A are popped and root is reloaded.
     */
    private void loadToolbarIcon(int index) {
        if (pathStack == null
                || pathStack.size() <= index) {
            return;
        }

        PathEntry p = pathStack.elementAt(index);

        while (pathStack.size() - 1 > index) {
            pathStack.pop();
        }

        pushPath(p, false);
    }

    private void pushPath(PathEntry p, boolean isNormal) {
        // Selection is cleared before any navigation, so selected items never carry over to
        // another level.
        if (adapter.isSelectable()) {
            selectionMode = false;
            adapter.setSelectable(false);
            adapter.deselectAll();
        }

        // isNormal is false when p is already on the stack and only a reload is wanted.
        if (p != null && isNormal) pathStack.push(p);
        refreshData();
    }

    @Override
    public void onItemLongClick(int position, FileItems.ListItem entry) {
        // A long-press while already selecting is ignored. Otherwise it turns on selection,
        // redraws all rows and toggles the pressed item.
        if (adapter.isSelectable()) return;

        selectionMode = true;
        adapter.setSelectable(true);
        adapter.notifyDataSetChanged();
        adapter.toggleSelection(entry, position);
    }

    private void setupAddressBar(View view) {
        addressBar = (AdvancedAddressBar) view.findViewById(R.id.address_bar);
        scrollView = (ESHorizontalScrollView) view.findViewById(com.facebook.stetho.R.id.scrollView);
        view.findViewById(R.id.addressbar_analyse).setVisibility(View.GONE);
        AddressBarStyle drawableRes = new AddressBarStyle();
        drawableRes.background = getAppResources().getDrawable(R.color.transparent);
        drawableRes.clickBackground = getAppResources().getDrawable(
                R.drawable.main_addressbar_address_bg_click_02);
        drawableRes.textColor = R.color.c_66000000;
        drawableRes.hasSeparator = false;
        drawableRes.leftPadding = 0;
        drawableRes.arrow = getAppResources().getDrawable(R.drawable.arrow_gray);
        addressBar.setDrawableRes(drawableRes);
        addressBar.setIsBroadMode(true);
        addressBar.setIsLoading(true);
        addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
            @Override
            public void onAddressBarClick(View view, int index, int count) {
                Logger.info("analysisDir",  " onclick address bar index = " + index + " , count = " + count);
                // A click on the last crumb, the current location, does nothing.
                if (index >= count-1) return;
                loadToolbarIcon(index);
            }
        });
        updateAddressBar();
    }

    private void updateAddressBar() {
        addressBar.setIsLoading(false);
        // At the root, or with no stack, only the root name is shown. Deeper levels show every
        // title from bottom to top.
        if (pathStack == null
                || pathStack.isEmpty()) {
            addressBar.setDisplayPaths(rootName);
        } else if (pathStack.peek().node == null) {
            addressBar.setDisplayPaths(rootName);
        } else {
            String[] titles = new String[pathStack.size()];
            for (int i = 0; i<pathStack.size();i++) {
                titles[i] = pathStack.get(i).title;
            }
            addressBar.setDisplayPaths(titles);
        }
        // Posted so the scroll to the right end happens on a later pass, keeping the deepest crumb
        // in view.
        scrollHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
    }

    @Override
    protected void updateEmptyView() {
        super.updateEmptyView();

        scrollTo(scrollView, 0);
    }

    @Override
    public boolean isSelectionEnabled() {
        return selectionMode;
    }

    @Override
    protected void confirmDelete(Collection<FileItems.ListItem> selectedItems, List<CommonFileEntry> selectedEntries) {
        // If every selected entry is an AnalysisFolder, each is replaced by its files. When a
        // non-folder is met, the loop stops and the selected entries are appended as they are. An
        // empty selection passes an empty list.
        clearSelectionState();

        List<CommonFileEntry> nodes = new ArrayList<>();
        boolean inFolder = false;
        for (CommonFileEntry entry: selectedEntries) {
        if (entry instanceof AnalysisFolder) {
            AnalysisFolder jsonItem = (AnalysisFolder) entry;

            List<CommonFileEntry> sonItems = analysisResults.get(jsonItem)
                    .getFiles();
            nodes.addAll(sonItems);
            inFolder = true;
        } else {
            inFolder = false;
            break;
        }
        }

        if (!inFolder) {
            nodes.addAll(selectedEntries);
        }

        super.confirmDelete(selectedItems, nodes);
    }

    /**
     * A null node marks the root; title is the text shown for this level in the address bar.
     */
    private class PathEntry {
        CommonFileEntry node;
        String title;
    }

    @Override
    protected void onListScrolled(int dx, int scrollOffset) {
        super.onListScrolled(dx, scrollOffset);

        // Reads the address bar's on-screen y position and scrolls it by the list offset when y
        // differs from lastY.
        int[] location = new int[2];
        scrollView.getLocationOnScreen(location);
        float y = location[1];
        Logger.debug("y = " + y);
        if (lastY != y) {
            scrollTo(scrollView, scrollOffset);
        }
    }

    private void updateSpanCounts(boolean isPortrait) {
        int[] ss = DeviceUtils.getScreenSize(getActivity());
        // width is the shorter screen side and length the longer. Portrait splits width into 4 or
        // 2 columns, e.g. 1080/4=270 and 1080/2=540. Landscape scales the counts by length/width,
        // e.g. 1080x1920 gives 1.777. That yields spanCount 7 and wideSpanCount 3, so items are
        // 274 and 640 wide.
        int width = Math.min(ss[0], ss[1]);
        int length = Math.max(ss[0], ss[1]);
        if (isPortrait) {
            spanCount = defaultSpanCount;
            wideSpanCount = narrowSpanCount;

            itemWidth = width/spanCount;
            wideItemWidth = width/wideSpanCount;

        } else {
            double multiple = length/(double)width;
            spanCount = (int)(defaultSpanCount * multiple);
            wideSpanCount = (int)(narrowSpanCount * multiple);

            itemWidth = length/spanCount;
            wideItemWidth = length/wideSpanCount;
        }
        gridLayoutManager.setSpanCount(spanCount);

        // Applies the normal span count. applySpanCount later swaps in the wide values when
        // wideMode is set.
        adapter.setDisplayOptions(wideMode, spanCount, itemWidth);
    }

    private void applySpanCount() {
        // In list mode the grid settings are left untouched.
        if (gridMode) {
            if (wideMode) {
                gridLayoutManager.setSpanCount(wideSpanCount);
                adapter.setDisplayOptions(wideMode, wideSpanCount, wideItemWidth);
            } else {
                gridLayoutManager.setSpanCount(spanCount);
                adapter.setDisplayOptions(wideMode, spanCount, itemWidth);
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        boolean portrait = newConfig.orientation
                == Configuration.ORIENTATION_PORTRAIT;
        // Span counts are recomputed for the new orientation, reapplied, and every row is redrawn
        // at the new width.
        updateSpanCounts(portrait);
        applySpanCount();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.analysis_fragment_dir_grid;
    }
}
