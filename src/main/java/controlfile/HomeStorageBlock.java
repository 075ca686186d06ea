/*
 * Builds the storage section of the home screen as rows of two cells inside a container
 * LinearLayout, with a block for each storage path and an analysis block as a footer. Call
 * bindContainer first to load the paths and register for path changes, then rebuildViews to group
 * the blocks, lay out and bind the rows, and start size loading. Sizes are measured on a
 * background SizeLoader and applied on the UI thread, and each result is also passed to the
 * StorageCallback. Path add or remove events edit the shared paths list and itemsByPath map,
 * cancel any running loader under lock, and call reset, which clears the views and notifies the
 * adapter.
 */
package controlfile;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.AppFlags;
import com.jalnolin.clean.pop.AppSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.ClickTracker;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.impl.usb.UsbFsException;
import com.manager.fs.impl.usb.UsbVolumeInfo;
import com.manager.fs.util.SizeFormatter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class HomeStorageBlock {
    /**
     * Row layouts in the container; layoutRows fills these lists and removeViews clears them.
     */
    private List<View> primaryRows;
    private List<View> secondaryRows;
    /**
     * Blocks regrouped on every buildGroups call; the primary list always ends with the footer.
     */
    private List<HomeBlock> primaryItems;
    private List<HomeBlock> secondaryItems;
    /**
     * One block per storage path. Its values are the set that SizeLoader measures.
     */
    private Map<String, HomeBlock> itemsByPath;
    private AnalysisBlock footer;
    private FileExplorerActivity activity;
    private HomeAdapter adapter;

    private LinearLayout container;
    private StorageCallback listener;
    /**
     * Set by reset and cleared by rebuildViews, so repeated resets do nothing until the next
     * rebuild.
     */
    private boolean detached;

    public HomeStorageBlock(FileExplorerActivity activity, HomeAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
        initLists();
    }

    /**
     * Must run before rebuildViews, which uses the container. Any exception is swallowed, which
     * leaves the listener unregistered if loadPaths throws.
     */
    public void bindContainer(LinearLayout divider) {
        try {
            this.container = divider;
            loadPaths();
            registerListener();
        } catch (Exception e) {
        }
    }

    /**
     * Order matters: groups must exist before rows, rows before binding, and blocks must be bound
     * before sizes arrive to update them.
     */
    public void rebuildViews() {
        try {
            detached = false;
            container.setVisibility(View.VISIBLE);
            buildGroups();
            layoutRows();
            bindPrimary();
            bindSecondary();
            startSizeLoading();
        } catch (Exception e) {
        }
    }

    public void reset() {
        if (detached) {
            return;
        }
        detached = true;
        removeViews();
        adapter.notifyDataSetChanged();
    }

    public void refreshData() {
        startSizeTask();
        postFooterUpdate();
    }

    /**
     * Clearing the row lists lets the next layoutRows create fresh rows rather than stop early.
     */
    public void removeViews() {
        container.removeAllViews();
        primaryRows.clear();
        secondaryRows.clear();
        adapter.release();
    }

    private void initLists() {
        primaryRows = new ArrayList<>();
        secondaryRows = new ArrayList<>();
        itemsByPath = new HashMap<>();
    }

    /**
     * Moves the current sdcard path to the front of the cached list before creating blocks.
     */
    private void loadPaths() {
        List<String> storagePaths = getPaths();
        String currentPath = AppSettings.getSdcardPath();
        // remove returns true only when the path was present, so a missing current path is never
        // inserted.
        if (storagePaths.remove(currentPath)) {
            storagePaths.add(0, currentPath);
        }
        addPaths(storagePaths);
    }

    /**
     * Created lazily and reused after that. A CopyOnWriteArrayList iterates over a snapshot, so it
     * can change while buildGroups walks it.
     */
    private List<String> paths = null;

    /**
     * The query runs once; after that the list changes only through addPath and removePath.
     */
    private List<String> getPaths() {
        if (paths == null) {
            paths = new CopyOnWriteArrayList<>();
            paths.addAll(queryPaths());
        }
        return paths;
    }

    /**
     * 获取存储列表
     */
    private List<String> queryPaths() {
        // The current sdcard path is moved to index 0, e.g. [a, b, cur] becomes [cur, a, b]; a
        // path not in the list leaves it as it is.
        List<String> storagePaths = PathUtils.getStoragePaths();
        String currentPath = AppSettings.getSdcardPath();
        if (storagePaths.remove(currentPath)) {
            storagePaths.add(0, currentPath);
        }
        return storagePaths;
    }

    private void addPaths(List<String> paths) {
        for (String path : paths) {
            addPath(path);
        }
    }

    /**
     * Does nothing without an activity or when the path already has a block, so repeated add
     * events create no duplicates.
     */
    private void addPath(final String path) {
        if (activity == null) {
            return;
        }

        HomeBlock item = itemsByPath.get(path);
        if (item != null) {
            return;
        }
        final SdcardBlock block = new SdcardBlock(activity);
        String title = AppFlags.getStorageName(path);
        // A USB path with no stored name but a known volume shows a loading title and stays
        // disabled until applySize gets a positive total.
        if (TextUtils.isEmpty(title) && PathUtils.isUsbPath(path) && UsbVolumeInfo.getVolume(path) != null) {
            title = activity.getString(R.string.progress_loading);
            block.setItemEnabled(false);
        }
        block.setTitle(title);
        block.updateProgress(0, 0);
        block.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The block can be opened only while its size is shown; otherwise a not-supported
                // toast appears.
                if (!block.isSizeVisible()) {
                    ToastUtils.show(activity, activity.getResources().getString(R.string.usb_type_not_supported), Toast.LENGTH_SHORT);
                    return;
                }
                AnalyticsTracker.getInstance().report("sdcard_pos", "home", true);
                activity.openPath(path);
                ClickTracker.reportStorageClick(activity, path);
            }
        });
        block.setPath(path);
        // Paths from loadPaths are already in the list; the check keeps each path only once.
        if (!paths.contains(path)) {
            paths.add(path);
        }
        itemsByPath.put(path, block);
    }

    /**
     * Local, non-removable paths go to the primary group and all others to the secondary group. A
     * secondary SdcardBlock that shows neither size nor arrow is left out, and paths without a
     * block are skipped.
     */
    private void buildGroups() {
        if (primaryItems == null) {
            primaryItems = new ArrayList<>();
        } else {
            primaryItems.clear();
        }
        if (secondaryItems == null) {
            secondaryItems = new ArrayList<>();
        } else {
            secondaryItems.clear();
        }
        for (String path : paths) {
            HomeBlock item = itemsByPath.get(path);
            if (item == null) {
                continue;
            }
            // A secondary SdcardBlock is added first and then removed again when it shows neither
            // size nor arrow.
            if (PathUtils.isLocalPath(path) && !PathUtils.isRemovablePath(path)) {
                primaryItems.add(item);
            } else {
                secondaryItems.add(item);
                if (item instanceof SdcardBlock) {
                    SdcardBlock block = (SdcardBlock) item;
                    if (!block.isSizeVisible() && !block.isArrowVisible()) {
                        secondaryItems.remove(item);
                    }
                }
            }
        }
        addFooter();
    }

    private void addFooter() {
        // A new footer is made on every build, so the primary group always has at least one item.
        footer = new AnalysisBlock(activity);
        primaryItems.add(footer);
    }

    private void layoutRows() {
        layoutPrimaryRows();
        layoutSecondaryRows();
    }

    /**
     * Row count is the item count halved and rounded up: 5 items give 3 rows, 4 give 2.
     */
    private void layoutPrimaryRows() {
        if (primaryItems == null) {
            return;
        }
        int rows;
        if (primaryItems.size() % 2 == 0) {
            rows = primaryItems.size() / 2;
        } else {
            rows = (primaryItems.size() / 2 + 1);
        }

        for (int row = 0; row < rows; row++) {
            // Rows left from an earlier layout that removeViews has not cleared stop the loop, so
            // none are added twice.
            if (primaryRows.size() >= rows) {
                return;
            }

            LinearLayout rowView = createRow(row, rows, true);
            primaryRows.add(rowView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The last primary row gets a larger bottom margin to separate it from the secondary
            // section.
            if (row == rows - 1) {
                params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_20);
            } else {
                params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
            }
            container.addView(rowView, params);
        }
    }

    private void layoutSecondaryRows() {
        // With no secondary items, neither the divider nor any rows are added.
        if (secondaryItems == null || secondaryItems.size() <= 0) {
            return;
        }

        int rows;
        if (secondaryItems.size() % 2 == 0) {
            rows = secondaryItems.size() / 2;
        } else {
            rows = (secondaryItems.size() / 2 + 1);
        }

        // Secondary rows that already exist are kept and no new ones are added.
        if (secondaryRows.size() >= rows) {
            return;
        }

        // One-pixel-high line placed between the primary and secondary sections.
        LinearLayout.LayoutParams dividerParmas = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 1.0f));
        dividerParmas.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_20);

        View divider = createDivider();
        container.addView(divider, dividerParmas);

        // With an odd item count, the last secondary row gets an invisible TextView in its second
        // cell; bindSecondary skips it.
        for (int row = 0; row < rows; row++) {
            // True only for the last row when the item count is odd, e.g. 3 items give rows 0 and
            // 1 with row 1 marked.
            boolean isLast = rows == row + 1 && secondaryItems.size() % 2 != 0;
            LinearLayout rowView = createRowLayout(2, isLast, false);
            secondaryRows.add(rowView);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (row == rows - 1) {
                params.bottomMargin = activity.getResources()
                        .getDimensionPixelSize(R.dimen.dp_8);
            } else {
                params.bottomMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
            }
            container.addView(rowView, params);
        }
    }

    /**
     * Only the last row is special. With an even primary count it has a device cell and a small
     * analysis cell. With an odd count it is one full-width analysis view. Because the footer is
     * last in the primary group, 2 storages plus the footer (3 items) give a row of two devices
     * and then a full-width analysis row, while 1 storage plus the footer gives one row of device
     * and small analysis.
     */
    private LinearLayout createRow(int row, int rows, boolean isPrimary) {
        boolean isLast = rows == row + 1;
        if (isLast) {
            if (primaryItems.size() % 2 == 0) {
                return createRowLayout(2, true, isPrimary);
            } else {
                if (isPrimary) {
                    LinearLayout layout = new LinearLayout(FileExplorerApplication.getInstance());
                    layout.setGravity(Gravity.LEFT);
                    layout.setOrientation(LinearLayout.HORIZONTAL);
                    View view = ThemedLayoutInflater.wrap(FileExplorerApplication.getInstance()).inflate(R.layout.block_item_analysis, null);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_16);
                    params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_16);
                    layout.addView(view, params);
                    return layout;
                } else {
                    return createRowLayout(2, true, isPrimary);
                }
            }
        }
        return createRowLayout(2, false, false);
    }

    /**
     * Each cell gets width 0 and weight 1 so the cells share the row equally, with 10 on the outer
     * edge and 5 toward the neighbour cell. When hasAnalysis is set, the last column becomes
     * either the small analysis layout or, through the -1 value, an invisible TextView that holds
     * the space.
     */
    private LinearLayout createRowLayout(int columnCount, boolean hasAnalysis, boolean isAnalysisBlock) {
        LinearLayout layout = new LinearLayout(FileExplorerApplication.getInstance());
        layout.setGravity(Gravity.LEFT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        for (int column = 0; column < columnCount; column++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            if (column == 0) {
                params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
                params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_5);
            } else {
                params.leftMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_5);
                params.rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.dp_10);
            }
            int layoutRes = getItemLayout();
            if (hasAnalysis) {
                if (column == columnCount - 1) {
                    if (isAnalysisBlock) {
                        layoutRes = R.layout.block_item_analysis_small;
                    } else {
                        layoutRes = -1;
                    }
                }
            }
            View view;
            if (layoutRes == -1) {
                view = new TextView(FileExplorerApplication.getInstance());
                view.setVisibility(View.INVISIBLE);
            } else {
                view = ThemedLayoutInflater.wrap(FileExplorerApplication.getInstance()).inflate(layoutRes, null);
            }
            layout.addView(view, params);
        }
        return layout;
    }

    /**
     * Item index is rowIndex * 2 + column, e.g. row 1 column 0 uses item 2. A full-width last row
     * has one child, so its single cell takes the footer.
     */
    private void bindPrimary() {
        if (primaryRows == null) {
            return;
        }
        for (int rowIndex = 0; rowIndex < primaryRows.size(); rowIndex++) {
            LinearLayout rowView = (LinearLayout) primaryRows.get(rowIndex);
            for (int column = 0; column < rowView.getChildCount(); column++) {
                View holder = rowView.getChildAt(column);
                HomeBlock item = primaryItems.get(rowIndex * 2 + column);
                item.bind(holder);
                // Focus is requested on each cell in turn as it is bound.
                holder.requestFocus();
            }
        }
    }

    private void bindSecondary() {
        if (secondaryRows == null) {
            return;
        }
        for (int rowIndex = 0; rowIndex < secondaryRows.size(); rowIndex++) {
            LinearLayout rowView = (LinearLayout) secondaryRows.get(rowIndex);
            for (int column = 0; column < rowView.getChildCount(); column++) {
                View holder = rowView.getChildAt(column);
                // The invisible TextView placeholder in an odd last row has no item and is
                // skipped.
                if (!(holder instanceof TextView)) {
                    HomeBlock item = secondaryItems.get(rowIndex * 2 + column);
                    item.bind(holder);
                }
            }
        }
    }

    private void registerListener() {
        // The listener goes to the activity, which delivers path add and remove events.
        activity.setPathListener(new PathListener() {
            @Override
            public void onPathsAdded(ArrayList<String> paths, boolean updateStorage) {
                if (paths == null || paths.size() <= 0) {
                    return;
                }
                if (itemsByPath == null || activity == null) {
                    return;
                }
                if (HomeStorageBlock.this.paths == null) {
                    getPaths();
                }
                for (String path : paths) {
                    addPath(path);
                }
                // When storage is being updated, a USB block that shows no size also hides its
                // arrow, which leaves it out of the secondary group on the next build.
                if (updateStorage) {
                    if (itemsByPath != null) {
                        for (String path : itemsByPath.keySet()) {
                            if (PathUtils.isUsbPath(path)) {
                                HomeBlock block = itemsByPath.get(path);
                                if (block instanceof SdcardBlock) {
                                    if (!((SdcardBlock) block).isSizeVisible()) {
                                        ((SdcardBlock) block).setArrowVisible(false);
                                    }
                                }
                            }
                        }
                    }
                }
                // The loader is cancelled and cleared before reset, so its remaining results are
                // not posted and the next startSizeTask can build a new loader over the current
                // map.
                synchronized (lock) {
                    if (loadTask != null) {
                        loadTask.cancel();
                        loadTask = null;
                    }
                }
                reset();
            }

            @Override
            public void onPathsRemoved(ArrayList<String> paths) {
                if (paths == null || paths.size() <= 0) {
                    return;
                }
                if (itemsByPath == null || activity == null) {
                    return;
                }
                if (HomeStorageBlock.this.paths == null) {
                    getPaths();
                }
                boolean updated = false;
                for (String path : paths) {
                    if (removePath(path)) {
                        updated = true;
                    }
                }
                // When none of the paths was known, the views are left as they are.
                if (!updated) {
                    return;
                }
                synchronized (lock) {
                    if (loadTask != null) {
                        loadTask.cancel();
                        loadTask = null;
                    }
                }
                reset();
            }
        });
    }

    /**
     *
     * @param path storage path
     * @return true if removed, false otherwise
     */
    private boolean removePath(String path) {
        // Returns true if either the map or the list held the path.
        boolean updated = false;
        if (itemsByPath != null && itemsByPath.containsKey(path)) {
            itemsByPath.remove(path);
            updated = true;
        }
        if (paths != null && paths.contains(path)) {
            paths.remove(path);
            updated = true;
        }
        return updated;
    }

    /**
     * 加载存储大小
     */
    private final Object lock = new Object();
    /**
     * Guarded by lock. It is non-null only while a loader runs, which keeps to at most one at a
     * time.
     */
    private SizeLoader loadTask = null;

    /**
     * Measures each block in turn, posts each result to the UI thread, and clears loadTask when it
     * ends, whether it finishes or fails.
     */
    private class SizeLoader implements Runnable {
        private ArrayList<HomeBlock> items;
        private boolean cancelled = false;

        public SizeLoader(Collection<HomeBlock> elements) {
            // Copies the blocks at construction, so later map changes do not alter the loop.
            items = new ArrayList<>(elements);
        }

        public void cancel() {
            // Checked after each measurement; an item already being measured still completes.
            cancelled = true;
        }

        @Override
        public void run() {
            try {
                String currentSdcardPath = AppSettings.getSdcardPath();
                for (int index = 0; index < items.size(); index++) {
                    // The map holds only SdcardBlock values, since addPath creates nothing else.
                    SdcardBlock item = (SdcardBlock) items.get(index);
                    String sdcardPath = item.getPath();

                    final StorageInfo info = new StorageInfo();
                    info.path = sdcardPath;

                    if (PathUtils.isUsbPath(sdcardPath)) {
                        long[] size = {0, 0};
                        try {
                            size = UsbVolumeInfo.getStorageSpace(sdcardPath);
                        } catch (UsbFsException e) {
                            // An unsupported USB type ends the whole run: the UI thread shows the
                            // volume name, hides the size and resets, and later items go
                            // unmeasured.
                            if (e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_TYPE_NOT_SUPPORTED) {
                                StringUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        SdcardBlock block = (SdcardBlock) itemsByPath.get(info.path);
                                        if (block == null) {
                                            return;
                                        }

                                        String path = info.path;
                                        block.setItemEnabled(true);
                                        String text = AppFlags.getStorageName(path);
                                        if (TextUtils.isEmpty(text) && PathUtils.isUsbPath(path)
                                                && UsbVolumeInfo.getVolume(path) != null) {
                                            text = UsbVolumeInfo.getVolume(path).getName();
                                        }
                                        block.updateTitle(text);
                                        block.updateProgress(0, 0);
                                        block.setSizeVisible(false);
                                        reset();
                                    }
                                });

                                synchronized (lock) {
                                    loadTask = null;
                                }
                                return;
                            } else if (e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_INIT_FAIL) {
                                // size stays {0, 0}
                            } else {
                                if (e.errorCode == UsbFsException.ERROR_CODE.USB_ERROR_MISSING_PERMISSION) {
                                    // size stays {0, 0}
                                }
                            }
                        }
                        // The USB array is read as [free, total], e.g. {300, 1000} gives used 700
                        // of 1000; after a handled error both stay 0.
                        info.used = size[1] - size[0];
                        info.total = size[1];
                    } else {
                        long[] st = SizeFormatter.getBlockStats(sdcardPath);
                        // Block counts times block size: {1000, 250, 4096} gives used 750 * 4096 =
                        // 3072000 and total 1000 * 4096 = 4096000.
                        info.used = (st[0] - st[1]) * st[2];
                        info.total = st[0] * st[2];
                    }

                    if (cancelled) {
                        return;
                    }

                    // Computed here, off the UI thread, and captured so the callback knows whether
                    // this result is for the current sdcard.
                    final boolean isCurrentSdcard = PathUtils.isSamePath(sdcardPath, currentSdcardPath);
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            applySize(info);
                            if (listener != null) {
                                listener.onSizeResult(isCurrentSdcard, info);
                            }
                        }
                    });
                }

                // Clearing the task lets the next startSizeTask start a fresh loader.
                synchronized (lock) {
                    loadTask = null;
                }
            } catch (Exception e) {
                // Any other failure also clears the task, so a later call can retry.
                synchronized (lock) {
                    loadTask = null;
                }
            }
        }
    }

    /**
     * Result of one measurement. used and total are in the units of their source, which is bytes
     * on the block-stats path.
     */
    public static class StorageInfo {
        String path;
        public long used;
        public long total;
    }

    public void startSizeLoading() {
        startSizeTask();
        postFooterUpdate();
    }

    /**
     * Starts a loader only when none is running; a call made during a run does nothing.
     */
    private void startSizeTask() {
        synchronized (lock) {
            if (loadTask == null) {
                loadTask = new SizeLoader(itemsByPath.values());
                AsyncUtils.runInBackground(loadTask);
            }
        }
    }

    private void applySize(StorageInfo info) {
        String path = info.path;
        // The block is looked up again because the path may have been removed while the size was
        // being measured.
        SdcardBlock block = (SdcardBlock) itemsByPath.get(path);
        if (block == null) {
            return;
        }
        // A USB volume with a positive total is enabled and gets its real title in place of the
        // loading text.
        if (PathUtils.isUsbPath(path) && info.total > 0) {
            block.setItemEnabled(true);
            String title = AppFlags.getStorageName(path);
            if (TextUtils.isEmpty(title) && PathUtils.isUsbPath(path) && UsbVolumeInfo.getVolume(path) != null) {
                title = UsbVolumeInfo.getVolume(path).getName();
            }
            block.updateTitle(title);
        }
        block.updateProgress(info.used, info.total);
        block.updateSizeText(info.used, info.total);
    }

    private View createDivider() {
        View view = new View(activity);
        view.setBackgroundColor(activity.getResources().getColor(R.color.c_4cffffff));
        return view;
    }

    /**
     * 在UI线程通知存储信息
     */
    private void postFooterUpdate() {
        // Runs on the UI thread and does nothing once the activity is finishing.
        StringUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                if (footer != null) {
                    footer.refreshText();
                }
            }
        });
    }

    public interface StorageCallback {
        void onSizeResult(boolean isCurrent, StorageInfo info);
    }

    /**
     * 设置进度颜色
     */
    public void setProgress(int color) {
        // Only the block for the current sdcard path is recolored.
        String msMnt = AppSettings.getSdcardPath();
        SdcardBlock block = (SdcardBlock) itemsByPath.get(msMnt);
        if (block != null) {
            block.setProgressColor(color);
        }
    }

    public void setListener(StorageCallback listener) {
        this.listener = listener;
    }

    public interface PathListener {
        void onPathsAdded(ArrayList<String> paths, boolean updateStorage);

        void onPathsRemoved(ArrayList<String> paths);
    }

    private int getItemLayout() {
        return R.layout.block_item_device;
    }
}
