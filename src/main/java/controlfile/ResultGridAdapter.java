/*
 * Shows file items with multi-select and keeps a running total of the selected files' sizes. Items
 * live in a copy-on-write list, and the selection lives in a synchronized map sorted by position.
 * Each item also has its own selected flag, so toggleSelection, the removal methods and the bulk
 * selectors update the flag, the map and totalSize together. selectAll, deselectAll and
 * selectRange work on a background thread and post the refresh to the UI thread, and the busy flag
 * makes overlapping bulk calls return at once.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.app.analysis.viewholders.AnalysisDirViewHolder;
import com.jalnolin.clean.pop.app.analysis.viewholders.AnalysisFileViewHolder;
import com.jalnolin.clean.pop.app.analysis.viewholders.GridItemViewHolder;
import com.jalnolin.clean.util.AsyncUtils;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileKind;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 分析结果界面显示支持选择的 Adapter，支持显示文件夹和文件
 */
public class ResultGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and turned into layouts by onCreateViewHolder.
     */
    public final int typeFile = 0;
    public final int typeDir = 1;
    public final int typeImage = 2;
    public final int typeFolder = 3;

    protected String category;
    /**
     * Set by setPath and read only in getItemViewType when mode is 6.
     */
    protected String pathFilter;
    protected Context context;
    protected int mode;
    /**
     * Sum of selected sizes, with sizes at or below 0 counted as 0; atomic because the bulk
     * selectors change it off the UI thread.
     */
    protected AtomicLong totalSize = new AtomicLong();
    protected CopyOnWriteArrayList<FileItems.ListItem> items;
    /**
     * Keyed by adapter position; shiftSelection renumbers the keys after a removal so they keep
     * matching indices in items.
     */
    protected SortedMap<Integer, FileItems.ListItem> selectedItems;

    protected boolean selectable = true;
    protected ItemLongClickListener longClickListener;
    protected SelectionListener selectionListener;
    /**
     * These three are stored by setDisplayOptions and handed to each GridItemViewHolder on bind.
     */
    private boolean showThumbnails = false;
    private int sortOrder;
    private int displayMode;

    /**
     * True while a bulk selection runs; it is set on the calling thread and cleared by the posted
     * UI task, or by the worker when selectRange finds no range.
     */
    private boolean busy = false;

    public ResultGridAdapter(Context context, int mode, String category) {
        this.context = context;
        this.items = new CopyOnWriteArrayList<>();
        // Synchronized wrapper because the bulk selectors fill it on a worker thread; iterating it
        // still needs a lock on the map, as shiftSelection takes.
        this.selectedItems = Collections.synchronizedSortedMap(new TreeMap<Integer, FileItems.ListItem>());
        this.mode = mode;
        this.category = category;
    }

    public void setPath(String path) {
        this.pathFilter = path;
    }

    @Override
    public int getItemViewType(int position) {
        final FileItems.ListItem item = getItem(position);
        // mode 4 wins outright. mode 6 needs a path filter that is an image directory or album
        // path, and an item that is not an AnalysisFolder.
        if (mode == 4) {
            return typeDir;
        } else if (mode == 6 &&
                pathFilter != null && (PathUtils.isImageDirPath(pathFilter) || PathUtils.isAlbumPath(pathFilter)) &&
                !(item.file instanceof AnalysisFolder)) {
            // Folder entries get typeImage, which onCreateViewHolder pairs with the image-folder
            // layout, and files get typeFolder, paired with the image-file layout.
            if (item.file.getFileType() == FileKind.FOLDER) {
                return typeImage;
            } else {
                return typeFolder;
            }
        }
        return typeFile;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == typeDir) {
            view = LayoutInflater.from(context).inflate(R.layout.analysis_result_dir_grid_item, parent, false);
            holder = new AnalysisDirViewHolder(view, category);
        } else if (viewType == typeFolder) {
            view = LayoutInflater.from(context).inflate(R.layout.analysis_detail_grid_view_image_file_item, parent, false);
            holder = new GridItemViewHolder(view);
        } else if (viewType == typeImage) {
            view = LayoutInflater.from(context).inflate(R.layout.grid_view_image_folder_item, parent, false);
            holder = new GridItemViewHolder(view);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.analysis_result_file_grid_item, parent, false);
            holder = new AnalysisFileViewHolder(view, category);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FileItems.ListItem item = getItem(position);
        // Looks up the index at click time, since removals can move the item away from the
        // position it was bound at.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = indexOfItem(item);
                toggleSelection(item, position);
            }
        };
        // Grid holders get the display options before bind; holders of neither type below get only
        // the row listeners.
        if (holder instanceof GridItemViewHolder) {
            ((GridItemViewHolder) holder).setItemSize(displayMode);
            ((GridItemViewHolder) holder).setColumnCount(sortOrder);
            ((GridItemViewHolder) holder).setGridMode(showThumbnails);
            ((GridItemViewHolder) holder).bind(position, item, isSelectable());
            ((GridItemViewHolder) holder).checkBox.setOnClickListener(mOnClickListener);
        } else if (holder instanceof AnalysisFileViewHolder) {
            ((AnalysisFileViewHolder) holder).bind(item, isSelectable());
            ((AnalysisFileViewHolder) holder).checkBox.setOnClickListener(mOnClickListener);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectionListener != null) {
                    selectionListener.onItemClick(item);
                }
            }
        });
        // Returning isSelectable() consumes the long press only when selection is on; otherwise
        // the view's default long-click handling goes on.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    int position = indexOfItem(item);
                    longClickListener.onItemLongClick(position, item);
                }
                return isSelectable();
            }
        });
    }

    /**
     * Flips the item's flag and adds its size to the total or takes it away. For example,
     * selecting a 4096-byte file with a total of 1000 gives 5096, and a size of -1 counts as 0.
     * position must be the item's current index, since it becomes the selection key and the
     * redrawn row.
     */
    public void toggleSelection(FileItems.ListItem item, int position) {
        item.selected = !item.selected;

        long length = item.file.getSize();
        if (length <= 0) {
            length = 0;
        }
        if (item.selected) {
            selectedItems.put(position, item);
            totalSize.addAndGet(length);
        } else {
            selectedItems.remove(position);
            totalSize.addAndGet(-length);
        }

        if (selectionListener != null) {
            selectionListener.onTotalSizeChanged(totalSize.get());
        }
        notifyItemChanged(position);
    }

    public int getItemCount() {
        return items.size();
    }

    public int indexOfItem(FileItems.ListItem item) {
        return items.indexOf(item);
    }

    /**
     * Out-of-range positions give null rather than throwing.
     */
    public FileItems.ListItem getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Neither this nor setItems notifies the view; the caller must.
     */
    public void addItem(FileItems.ListItem item) {
        items.add(item);
    }

    /**
     * A null list is ignored. The selection map and total are not touched here.
     */
    public void setItems(List<FileItems.ListItem> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
        }
    }

    /**
     * Returns the removed index, or -1 if the item is absent. Its size leaves the total only if
     * that position was selected, then the higher selection keys drop by one; no notify call is
     * made.
     */
    public int removeItem(FileItems.ListItem data) {
        int index = items.indexOf(data);
        if (index != -1) {
            items.remove(index);
            // The old index is still the removed item's key at this point, because shiftSelection
            // has not yet run.
            long length = selectedItems.containsKey(index) ? data.file.getSize() : 0;
            if (length <= 0) {
                length = 0;
            }
            totalSize.addAndGet(-length);
            shiftSelection(index);
        }
        return index;
    }

    public void removeItemAt(int position) {
        // -1 and positions at or past the end are ignored.
        if (position != -1 && position < getItemCount()) {
            FileItems.ListItem data = items.remove(position);
            long length = selectedItems.containsKey(position) ? data.file.getSize() : 0;
            if (length <= 0) {
                length = 0;
            }
            totalSize.addAndGet(-length);
            shiftSelection(position);
        }
    }

    /**
     * Resets items, selection and total without notifying the view.
     */
    public void clearItems() {
        items.clear();
        selectedItems.clear();
        totalSize.set(0);
    }

    /**
     * Drops the key equal to index and moves every higher key down one; for example, keys {1, 3,
     * 5} with index 3 become {1, 4}.
     */
    private void shiftSelection(int index) {
        SortedMap<Integer, FileItems.ListItem> shifted = new TreeMap<>();
        // Locked on the synchronized map so the read and the rebuild happen as one step against
        // the bulk selectors' worker threads.
        synchronized (selectedItems) {
            for (Map.Entry<Integer, FileItems.ListItem> entry : selectedItems.entrySet()) {
                int key = entry.getKey();
                if (key < index) {
                    shifted.put(key, entry.getValue());
                } else if (key > index) {
                    shifted.put(key - 1, entry.getValue());
                }
            }
            selectedItems.clear();
            selectedItems.putAll(shifted);
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * A copy in position order, so callers can iterate it while the selection changes.
     */
    public Collection<FileItems.ListItem> getSelectedItems() {
        return new ArrayList<>(selectedItems.values());
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Synchronous counterpart of deselectAll: clears everything on the calling thread and reports
     * a total of 0.
     */
    public void clearSelection() {
        selectedItems.clear();
        totalSize.set(0);
        for (FileItems.ListItem item : items) {
            item.selected = false;
        }
        notifyDataSetChanged();
        if (selectionListener != null) {
            selectionListener.onTotalSizeChanged(0);
        }
    }

    public long getTotalSize() {
        return totalSize.get();
    }

    public void selectAll() {
        // A bulk call made while another is running is dropped, not queued.
        if (busy) return;
        busy = true;
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Keys come from the loop count, so they match indices in items as the loop walks
                // them.
                int position = 0;
                totalSize.set(0);
                selectedItems.clear();
                for (FileItems.ListItem item : items) {
                    item.selected = true;

                    long length = item.file.getSize();
                    if (length <= 0) {
                        length = 0;
                    }
                    (selectedItems).put(position++, item);
                    totalSize.addAndGet(length);
                }
                // The notify call and the busy reset run on the UI thread, where RecyclerView
                // expects adapter notifications.
                StringUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        if (selectionListener != null) {
                            selectionListener.onTotalSizeChanged(totalSize.get());
                        }
                        busy = false;
                    }
                });
            }
        });
    }

    public void deselectAll() {
        if (busy) return;
        busy = true;
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                selectedItems.clear();
                totalSize.set(0);
                for (FileItems.ListItem item : items) {
                    item.selected = false;
                }
                StringUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        if (selectionListener != null) {
                            selectionListener.onTotalSizeChanged(totalSize.get());
                        }
                        busy = false;
                    }
                });
            }
        });
    }

    /**
     * Returns the lowest and highest selected positions, or null with fewer than two selected; for
     * example, keys {2, 5, 9} give [2, 9].
     */
    public int[] getSelectionRange() {
        if (selectedItems.size() >= 2) {
            int[] range = new int[2];
            range[0] = selectedItems.firstKey();
            range[1] = selectedItems.lastKey();
            return range;
        }
        return null;
    }

    /**
     * Selects every position from the lowest to the highest selected one, rebuilding the map and
     * total from scratch; for example, keys {2, 5} select 2, 3, 4 and 5.
     */
    public void selectRange() {
        if (busy) return;
        busy = true;
        AsyncUtils.execute(new Runnable() {
            @Override
            public void run() {
                int[] range = getSelectionRange();
                if (range != null) {
                    selectedItems.clear();
                    totalSize.set(0);
                    FileItems.ListItem item;
                    int i = range[0];
                    int end = range[1];
                    for (; i <= end; ++i) {
                        item = items.get(i);
                        item.selected = true;
                        long length = item.file.getSize();
                        if (length <= 0) {
                            length = 0;
                        }
                        selectedItems.put(i, item);
                        totalSize.addAndGet(length);
                    }
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                            if (selectionListener != null) {
                                selectionListener.onTotalSizeChanged(totalSize.get());
                            }
                            busy = false;
                        }
                    });
                } else {
                    // With no range there is nothing to post, so busy is cleared here on the
                    // worker thread.
                    busy = false;
                }
            }
        });
    }

    /**
     * True when the span between the lowest and highest selected positions holds unselected ones,
     * so selectRange would add items. For example, keys {2, 5} give a span of 4, which is more
     * than 2 selected; keys {2, 3} give a span of 2, which is not.
     */
    public boolean isRangeSelected() {
        if (selectedItems.size() <= 1) {
            return false;
        }
        int[] range = getSelectionRange();
        if (range == null) {
            return false;
        }
        int count = range[1] - range[0] + 1;
        return count > selectedItems.size();
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setLongClickListener(ItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * showThumbnail, columnCount and itemSize land in showThumbnails, sortOrder and displayMode,
     * which onBindViewHolder passes to setGridMode, setColumnCount and setItemSize.
     */
    public void setDisplayOptions(boolean showThumbnail, int columnCount, int itemSize) {
        showThumbnails = showThumbnail;
        sortOrder = columnCount;
        displayMode = itemSize;
    }

    /**
     * onTotalSizeChanged runs on the UI thread after a bulk selector, and on the caller's thread
     * from toggleSelection and clearSelection.
     */
    public interface SelectionListener {
        void onItemClick(FileItems.ListItem item);

        void onTotalSizeChanged(long totalSize);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(int position, FileItems.ListItem item);
    }
}
