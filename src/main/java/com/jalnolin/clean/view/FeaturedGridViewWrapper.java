/*
 * Wraps a RecyclerView grid with loading, empty and content states, item selection and drag
 * tracking. Subclasses supply items through setData and a GridItemFactory that builds and binds
 * each cell. Clicks in selection mode flip a cell's checkbox and record it in selectedItems, keyed
 * by adapter position, and in dragItems, keyed by getKey. setGridMode picks the span count from
 * the mode, device type, orientation and screen width, and stores an item width for cells to read.
 * The loaded flag links showContent with the adapter observer that decides when the empty view
 * appears.
 */
package com.jalnolin.clean.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.ui.drag.DragController;
import com.jalnolin.clean.ui.drag.DragGrid;
import com.jalnolin.clean.ui.drag.DragItem;
import com.jalnolin.clean.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.FlingChangeRecyclerView;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DensityUtils;
import controlfile.HeaderItem;
import controlfile.ScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 带有RecyclerView的网格视图基类
 */
public abstract class FeaturedGridViewWrapper<T> extends LayoutView {
    public RecyclerView recyclerView;
    protected GridAdapter<T> adapter;
    protected GridLayoutManager layoutManager;
    protected DragController dragController;
    protected View emptyView;
    protected TextView emptyTextView;
    protected ImageView emptyImageView;
    /**
     * Wall-clock time at construction, fixed for the lifetime of the wrapper.
     */
    public final long createdTime = System.currentTimeMillis();
    public boolean selectionMode = false;
    protected VerticalRecyclerViewFastScroller fastScroller;
    /**
     * A TreeMap keeps the keys in ascending position order, so getSelectedRange can read the first
     * and last selected positions directly.
     */
    protected SortedMap<Integer, T> selectedItems = new TreeMap<>();
    /**
     * Keyed by getKey(position); entries are added and removed by onItemClick and cleared by
     * toggleSelection and releaseDragItems.
     */
    protected Map<String, DragItem> dragItems = new HashMap<>();
    protected LinearLayout progressView = null;
    protected TextView progressMessage = null;
    protected ChangeListener<T> changeListener;
    protected int gridMode;
    /**
     * Set only by showContent; until then an empty adapter does not bring up the empty view.
     */
    protected boolean loaded = false;
    /**
     * Computed by setGridMode; stays 0 until that method is first called.
     */
    private float itemWidth = 0;

    public FeaturedGridViewWrapper(Context context) {
        this(context, true);
    }

    /** init false leaves initViews() to the subclass's constructor (BaseCategoryView sets its fields first). */
    protected FeaturedGridViewWrapper(Context context, boolean init) {
        super(context);
        if (init) {
            initViews();
        }
    }

    /**
     * Looks up the grid in the inflated layout and, for a FlingChangeRecyclerView, scales flings
     * to 0.85. The scroll listener is added only when the view exists.
     */
    protected RecyclerView createRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findView(R.id.grid_view);
        if (recyclerView instanceof FlingChangeRecyclerView) {
            ((FlingChangeRecyclerView) recyclerView).setFlingScale(0.85D);
        }

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(new ScrollListener());
        }

        return recyclerView;
    }

    /**
     * The order matters: the layout manager and adapter must be attached before the fast scroller
     * is bound, and the empty and progress views are hidden before onViewInit lets subclasses
     * finish setup. The layout must contain progressView and progressMessage, because they are
     * used without null checks here and in the show methods.
     */
    protected void initViews() {
        recyclerView = createRecyclerView();
        layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        initAdapter();

        fastScroller = (VerticalRecyclerViewFastScroller) findView(R.id.fast_scroller);
        if (fastScroller != null) {
            fastScroller.setRecyclerView(recyclerView);
            // Below API 14 the fast scroller is hidden and the native scrollbar is used instead.
            // Otherwise the fast scroller follows scroll events, starts invisible, and replaces
            // the native scrollbar.
            if (Build.VERSION.SDK_INT < 14) {
                fastScroller.setVisibility(View.GONE);
                recyclerView.setVerticalScrollBarEnabled(true);
            } else {
                recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
                fastScroller.setVisibility(View.INVISIBLE);
                recyclerView.setVerticalScrollBarEnabled(false);
            }
        }

        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        emptyView = findView(android.R.id.empty);
        emptyImageView = (ImageView) findView(R.id.content_empty_iv);
        emptyTextView = (TextView) findView(R.id.content_empty_tv);
        hideEmptyView();

        progressView = (LinearLayout) findView(R.id.progressView);
        progressMessage = (TextView) progressView.findViewById(R.id.progressMessage);
        progressView.setVisibility(View.GONE);

        onViewInit();
    }

    protected void initAdapter() {
        adapter = new GridAdapter<T>();
        recyclerView.setAdapter(adapter);
        // Only onChanged is overridden, so the empty view is re-evaluated on notifyDataSetChanged
        // (setItems, notifyDataChanged) but not on item-range notifications.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // An empty list shows the empty view only after showContent has set loaded, so an
                // empty list during the initial load keeps the empty view hidden.
                if (adapter.getItemCount() == 0 && loaded) {
                    showEmptyView();
                } else {
                    hideEmptyView();
                }
            }
        });
    }

    public void setItemFactory(GridItemFactory factory) {
        adapter.setFactory(factory);
    }

    protected ItemClickListener itemClickListener;
    public ItemLongClickListener itemLongClickListener;

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public ItemClickListener getOnItemClickListener() {
        return this.itemClickListener;
    }

    public void setOnItemLongClickListener(ItemLongClickListener listener) {
        this.itemLongClickListener = listener;
    }

    /**
     * Installs the same listener on the grid, the empty view and the progress view, so touches
     * reach it whichever of them is showing.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        recyclerView.setOnTouchListener(listener);
        if (emptyView != null) {
            emptyView.setOnTouchListener(listener);
        }
        progressView.setOnTouchListener(listener);
    }

    /**
     * The drag controller is handed over before the items are set, because setItems triggers a
     * rebind and bindHolder attaches each cell to the controller. The list reference is stored as
     * given.
     */
    public void setData(List<T> data) {
        if (dragController != null) {
            adapter.setDragController(dragController);
        }

        adapter.setItems(data);
    }

    public List<T> getData() {
        if (adapter != null) {
            return adapter.getItems();
        }

        return null;
    }

    /**
     * Returns 0 when there is no adapter or the adapter's list is null.
     */
    public int getDataCount() {
        if (getData() != null) {
            return getData().size();
        }

        return 0;
    }

    /**
     * Hides the progress view and sets the empty text. It does not change the visibility of the
     * empty view or the grid.
     */
    public void showEmptyMessage(String message) {
        progressView.setVisibility(View.GONE);

        if (emptyTextView != null) {
            emptyTextView.setText(message);
        }
    }

    public void showEmptyMessageResId(int resid) {
        progressView.setVisibility(View.GONE);

        if (emptyTextView != null) {
            emptyTextView.setText(resid);
        }
    }

    public void showProgressMessage(String message) {
        hideEmptyView();

        progressView.setVisibility(View.VISIBLE);
        progressMessage.setText(message);
        recyclerView.setVisibility(View.GONE);
    }

    public void showProgress() {
        hideEmptyView();

        progressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Clears any empty text and shows the progress view with the busy string in place of the grid.
     */
    public void showRecycleBusy() {
        hideEmptyView();

        if (emptyTextView != null) {
            emptyTextView.setText("");
        }

        progressView.setVisibility(View.VISIBLE);
        progressMessage.setText(R.string.recycle_busying);
        recyclerView.setVisibility(View.GONE);
    }

    /**
     * Marks loading as finished, so later data changes that leave zero items will show the empty
     * view.
     */
    public void showContent() {
        loaded = true;
        progressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public T getItem(int i) {
        return adapter != null ? adapter.getItem(i) : null;
    }

    /**
     * Turns a position into its decimal string, e.g. 7 becomes "7". This is the key used for
     * dragItems.
     */
    public String getKey(int position) {
        return position + "";
    }

    public void clearSelection() {
        selectedItems.clear();
        releaseDragItems(true);
    }

    public void notifyDataChanged() {
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * With all set, every drag item is released and the map is emptied. Otherwise only the entry
     * under getKey(0) is replaced by a fresh DragItem at position 0 carrying the same view and
     * data. Other entries are left untouched.
     */
    protected void releaseDragItems(boolean all) {
        if (all) {
            for (DragItem dragItem : dragItems.values()) {
                dragItem.release();
            }

            dragItems.clear();
        } else {
            if (getKey(0) != null) {
                DragItem dragItem = dragItems.remove(getKey(0));

                if (dragItem != null) {
                    DragItem validItem = new DragItem();
                    validItem.setPosition(0);
                    validItem.setView(dragItem.getView());
                    validItem.setData(dragItem.getData());
                    dragItems.put(getKey(0), validItem);
                }
            }
        }
    }

    public List<T> getSelectedItems() {
        return new ArrayList<T>(selectedItems.values());
    }

    public int getSelectedCount() {
        return selectedItems.values().size();
    }

    public boolean isSelected(int i) {
        return selectedItems.containsKey(i);
    }

    /**
     * Negative sentinels select modes: -1 selects every item, -2 clears, -4 fills the gap between
     * the first and last selected positions, and any other value toggles that one position.
     * Out-of-range positions are ignored. A LinkedList is copied to an ArrayList first because the
     * range and single branches index with list.get.
     */
    public void toggleSelection(int i) {
        List<T> list = getData();

        if (list instanceof LinkedList) {
            List<T> tmpList = new ArrayList<T>(list.size());
            tmpList.addAll(list);
            list = tmpList;
        }

        int prevSelected = selectedItems.size();
        if (i == -1) {
            // dragItems is cleared here without releasing its items, whereas the -2 branch
            // releases them through clearSelection.
            selectedItems.clear();
            dragItems.clear();
            int j = 0;

            for (T o : list) {
                selectedItems.put(j, o);
                j++;
            }

            notifyDataChanged();
        } else if (i == -2) {
            clearSelection();
            notifyDataChanged();
        } else if (i == -4) {
            // Example: with positions {2, 5} selected, range is [2, 5], and positions 2, 3, 4 and
            // 5 become selected, so the count goes from 2 to 4. With fewer than two selected,
            // nothing changes.
            int[] range = getSelectedRange();

            if (range != null) {
                selectedItems.clear();

                for (int j = range[0]; j <= range[1]; j++) {
                    selectedItems.put(j, list.get(j));
                }
                notifyDataChanged();
            }
        } else {
            // A single toggle does not refresh the adapter. onItemClick updates the clicked cell's
            // checkbox and background itself.
            if (i >= 0 && i < list.size()) {
                if (!isSelected(i)) {
                    selectedItems.put(i, list.get(i));
                } else {
                    selectedItems.remove(i);
                }
            }
        }

        //通知已选中的item发生变化
        if (changeListener != null && prevSelected != selectedItems.size()) {
            changeListener.onChanged(getSelectedItems());
        }
    }

    /**
     * True when the selection size equals the data count and either at least two items are
     * selected or the data is non-empty. Example: with no data and no selection the result is
     * false, and with one item of one selected it is true.
     */
    public boolean isAllSelected() {
        int[] range = getSelectedRange();
        return (range != null || getDataCount() > 0) && selectedItems.size() == getDataCount();
    }

    /**
     * Returns {firstKey, lastKey} in ascending order, or null when fewer than two positions are
     * selected.
     */
    protected int[] getSelectedRange() {
        int[] result = null;

        if (selectedItems.size() >= 2) {
            result = new int[]{selectedItems.firstKey(), selectedItems.lastKey()};
        }

        return result;
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Leaving selection mode clears the selection and releases drag items through
     * toggleSelection(-2), which also refreshes. Entering only refreshes so that cells rebind in
     * the new mode.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;

        if (!this.selectionMode) {
            toggleSelection(-2);
        } else {
            notifyDataChanged();
        }
    }

    /**
     * 设置当前的视图模式，并据此计算列数和item宽度
     *
     * @param gridMode 视图模式
     */
    public void setGridMode(int gridMode) {
        // Modes 0, 1 and 2 compute a span count, while any other mode uses one column, or two on a
        // landscape tablet. The mode sets the target column width: about 13, 10 and 8 millimetres
        // for modes 0, 1 and 2 in landscape.
        this.gridMode = gridMode;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        boolean tablet = DeviceUtils.isPad(context);

        boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        int count = 1;
        if (gridMode == 0) {
            if (tablet) {
                count = portrait ? 4 : 4;
            } else {
                // widthPixels / densityDpi is integer division, so the width is whole inches
                // converted to millimetres. Example: 1080 px at 420 dpi gives 2 × 25.4 = 50.8,
                // which in portrait is neither under 50 nor over 60, so 4 columns.
                final float phoneSizeInches = (dm.widthPixels / dm.densityDpi) * 25.4f;
                if (portrait) {
                    count = (phoneSizeInches < 50 ? 3 : (phoneSizeInches > 60 ? 5 : 4));
                } else {
                    // Example: 2400 px at 420 dpi gives 5 inches, or 127 mm. Then 127 / 13 + 0.5 =
                    // 10.27, which truncates to 10, leaving 8 columns with the light theme or 9
                    // with the dark theme.
                    count = (int) (phoneSizeInches / 13 + 0.5f);
                    if (!ThemeManager.getInstance().isDarkTheme()) {
                        count -= 2;
                    } else {
                        count -= 1;
                    }

                }
            }
            layoutManager.setSpanCount(count);
        } else if (gridMode == 2) {
            if (tablet) {
                count = portrait ? 6 : 6;
            } else {
                final float phoneSizeInches = (dm.widthPixels / dm.densityDpi) * 25.4f;
                if (portrait) {
                    count = (phoneSizeInches < 50 ? 5 : (phoneSizeInches > 60 ? 7 : 6));
                } else {
                    count = (int) (phoneSizeInches / 8 + 0.5f);
                    if (!ThemeManager.getInstance().isDarkTheme()) {
                        count -= 2;
                    } else {
                        count -= 1;
                    }
                }
            }
            layoutManager.setSpanCount(count);
        } else if (gridMode == 1) {
            if (tablet) {
                count = portrait ? 5 : 5;
            } else {
                final float phoneSizeInches = (dm.widthPixels / dm.densityDpi) * 25.4f;
                if (portrait) {
                    count = (phoneSizeInches < 50 ? 4 : (phoneSizeInches > 60 ? 6 : 5));
                } else {
                    count = (int) (phoneSizeInches / 10 + 0.5f);
                    if (!ThemeManager.getInstance().isDarkTheme()) {
                        count -= 2;
                    } else {
                        count -= 1;
                    }
                }
            }
            layoutManager.setSpanCount(count);
        } else {
            // In this branch count stays 1, so the item width below is computed for a single
            // column even when the span count is 2.
            if (tablet && !portrait) {
                layoutManager.setSpanCount(2);
            } else {
                layoutManager.setSpanCount(1);
            }
        }

        // Subtracts about 8 dp of outer padding from the screen width, divides by the column
        // count, then subtracts about 12 dp per cell. Example: 1080 px at density 2.625 with 4
        // columns gives (1080 − 21.5) / 4 − 32 = 232.6, truncated to 232.
        itemWidth = (int) (((float) dm.widthPixels - (8.0f * dm.density + 0.5f)) / count - (12.0f * dm.density + 0.5f));
        notifyDataChanged();
    }

    public float getItemWidth() {
        return itemWidth;
    }

    public int getGridMode() {
        return gridMode;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setChangeListener(ChangeListener<T> listener) {
        changeListener = listener;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, DragItem> getDragItems() {
        return dragItems;
    }

    public VerticalRecyclerViewFastScroller getFastScroller() {
        return fastScroller;
    }

    /**
     * In selection mode, header items are passed to the click listener instead of being selected.
     * For other items the checkbox is flipped and the selection toggled. A newly selected cell
     * gets a DragItem holding its view and on-screen bounds and is then tinted with the press
     * colour, while a deselected cell loses its DragItem and its background. This requires
     * holder.dragView to be a DragGrid.
     */
    protected void onItemClick(GridViewHolder holdlerModel, View view, int position) {
        if (selectionMode) {
            if (getItem(position) instanceof HeaderItem) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(recyclerView, holdlerModel.itemView, position);
                }
                return;
            }

            holdlerModel.checkBox.setChecked(!holdlerModel.checkBox.isChecked());
            toggleSelection(position);

            if (isSelected(position)) {
                DragItem item = new DragItem();
                item.setPosition(position);
                item.setView((DragGrid) holdlerModel.dragView);

                // The background is cleared before the bounds are measured, and the highlight is
                // applied only after the DragItem has been stored.
                holdlerModel.dragView.setBackgroundResource(R.drawable.blank);

                item.setData(DensityUtils.getViewBounds(holdlerModel.dragView));
                dragItems.put(getKey(position), item);

                holdlerModel.dragView.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.window_bg_press_color));
            } else {
                dragItems.remove(getKey(position));
                holdlerModel.dragView.setBackgroundDrawable(null);
            }
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(recyclerView, holdlerModel.itemView, position);
            }
        }
    }

    protected GridLayoutManager createLayoutManager() {
        // Starts with 4 spans; setGridMode replaces the span count later.
        return new EsGridLayoutManager(context, 4);
    }

    protected void showEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mtd_content_grid;
    }

    protected void onViewInit() {
    }

    /**
     * The adapter calls createView and then createViewHolder when a cell is created, and bindView
     * on every bind, after holder.data has been set.
     */
    public interface GridItemFactory {
        public View createView();

        public void bindView(GridViewHolder holder, int position);

        public GridViewHolder createViewHolder(View view);
    }

    public interface ItemLongClickListener {
        /**
         * The adapter always passes clickOnlyMode false and rectMode true.
         */
        public boolean onItemLongClick(RecyclerView recyclerView, View view, int position,
                                       boolean clickOnlyMode, boolean rectMode);
    }

    public interface ItemClickListener {
        void onItemClick(RecyclerView parent, View view, int position);
    }

    public interface ChangeListener<T> {
        public void onChanged(List<T> items);
    }

    /**
     * Holds the item list and delegates cell creation and binding to the factory. A factory must
     * be set before the first layout, since createHolder and bindHolder call it directly.
     */
    public class GridAdapter<T> extends RecyclerView.Adapter {
        protected GridItemFactory factory;
        protected DragController dragController;
        protected List<T> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((GridViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public GridViewHolder createHolder(ViewGroup parent, int viewType) {
            View view = factory.createView();
            return factory.createViewHolder(view);
        }

        public void bindHolder(final GridViewHolder holder, final int position) {
            // Recycled holders may still carry a focus or selection background, so each bind
            // resets it to the default grid background.
            holder.itemView.setBackgroundResource(R.drawable.background_content_grid);
            if (StringUtils.isFocusMode()) {
                holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (hasFocus) {
                            holder.itemView.setBackgroundResource(androidx.loader.R.drawable.notification_template_icon_low_bg);
                        } else {
                            holder.itemView.setBackgroundResource(R.drawable.blank);
                        }
                    }
                });
            }
            // Set before factory.bindView so the factory can read the item from the holder.
            // Positions outside the list yield null.
            holder.data = getItem(position);

            if (dragController != null) {
                // When a drag controller is present, every item view must be a DragGrid, because
                // it is cast here and attached to the controller.
                DragGrid dragGrid = (DragGrid) holder.itemView;
                dragGrid.setDragController(dragController);
                dragController.attachView(dragGrid);
            }

            factory.bindView(holder, position);
            holder.itemView.setFocusable(true);

            // The click and long-click handlers capture the position as it was at bind time.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(holder, v, position);
                }
            });

            if (itemLongClickListener != null) {
                // The long click is always consumed. When no listener is set, any handler left
                // from an earlier bind is removed.
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        itemLongClickListener.onItemLongClick(recyclerView, v, position, false, true);
                        return true;
                    }
                });
            } else {
                holder.itemView.setOnLongClickListener(null);
            }
        }

        @Override
        public int getItemCount() {
            // A null list, which setItems can store, is treated as empty.
            if (items == null) {
                return 0;
            } else {
                return items.size();
            }
        }

        public void setItems(List<T> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public List<T> getItems() {
            return items;
        }

        public T getItem(int i) {
            if (items != null && i >= 0 && i < items.size()) {
                return items.get(i);
            }

            return null;
        }

        public void setFactory(GridItemFactory factory) {
            this.factory = factory;
        }

        public void setDragController(DragController dragController) {
            this.dragController = dragController;
        }
    }

    /**
     * Fields are filled by the factory's createViewHolder; onItemClick relies on dragView and
     * checkBox being set.
     */
    public static class GridViewHolder extends RecyclerView.ViewHolder {
        public View dragView;
        public ImageView icon;
        public ImageView badge;
        public TextView title;
        public CheckBox checkBox;
        public Object data;

        public GridViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Wraps layout, scrolling and position lookup so that out-of-range errors are printed instead
     * of thrown.
     */
    public static class EsGridLayoutManager extends GridLayoutManager {
        public EsGridLayoutManager(Context context, int spanCount) {
            super(context, spanCount);
        }

        public EsGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }

        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                return super.scrollVerticallyBy(dy, recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                // Reports that no distance was scrolled when the scroll fails.
                return 0;
            }
        }

        @Override
        public int getPosition(View view) {
            // Returns 0 for a null view, or when the position lookup throws any exception.
            if (view != null) {
                try {
                    return super.getPosition(view);
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            return 0;

        }
    }
}
