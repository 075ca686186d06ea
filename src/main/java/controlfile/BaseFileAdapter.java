/*
 * Loads a file list for a path on a worker thread, filters it by name, and holds it together with
 * a set of selected entries for a RecyclerView adapter that subclasses complete. startLoad records
 * the path and starts a thread that calls populate. populate reads and sorts the list there, then
 * posts to the handler, which drops stale results, replaces allItems, re-matches the selection by
 * path and sends message 0. The selection methods compare entries by equals against the shown
 * list. Subclasses supply the view holders and the binding, and read items through getItem and
 * isSelected.
 */
package controlfile;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileSystemException;
import com.manager.fs.FileSystemManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 加载文件列表并显示的基类
 */
public abstract class BaseFileAdapter extends RecyclerView.Adapter {
    /**
     * Entries currently shown, after the name filter. Both lists are CopyOnWriteArrayList; a load
     * replaces their contents on the UI thread (populate).
     */
    protected List<CommonFileEntry> allItems;
    /**
     * Entries picked by the user. selectItem keeps duplicates out, and after each load every kept
     * entry is replaced by the shown entry with the same path.
     */
    protected List<CommonFileEntry> selectedItems;

    protected FileSystemManager fileManager;
    protected Context context;
    protected String currentPath;
    /**
     * Obtained once with the application context rather than the context passed in.
     */
    protected ComponentBinder iconCache;
    /**
     * Null means no filtering; clearFilter and clearFilterAndReload set it back to null.
     */
    protected NameFilter nameFilter;

    public class NameFilter implements FileEntryFilter {
        private String keyword;

        @Override
        public boolean accept(CommonFileEntry entry) {
            // Accepts every entry when keyword is null or empty; otherwise the entry's lowercased
            // name must contain keyword.
            return keyword == null || "".equals(keyword) || entry.getName().toLowerCase().indexOf(keyword) >= 0;
        }
    }

    /**
     * Receives the posted result of each load and, when a load finishes, the empty message 0.
     */
    protected Handler handler;

    public BaseFileAdapter(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        allItems = new CopyOnWriteArrayList<>();
        selectedItems = new CopyOnWriteArrayList<>();
        fileManager = FileSystemManager.getInstance();
        this.iconCache = ComponentBinder.getInstance(this.context.getApplicationContext());
    }

    public void setAllItems(List<CommonFileEntry> items) {
        // Because the list is cleared first, a null argument leaves it empty rather than
        // unchanged.
        this.allItems.clear();
        if (items != null) {
            this.allItems.addAll(filterItems(items));
        }
    }

    private List<CommonFileEntry> filterItems(List<CommonFileEntry> items) {
        // Without a filter every entry is kept.
        if (this.nameFilter == null) return items;
        List<CommonFileEntry> filtered = new CopyOnWriteArrayList<>();
        // Holds the list's monitor while iterating, so callers that guard the list with it are
        // excluded meanwhile.
        synchronized (items) {
            for (CommonFileEntry item : items) {
                if (this.nameFilter.accept(item)) {
                    filtered.add(item);
                }
            }
        }
        return filtered;
    }

    public List<CommonFileEntry> getSelectedItems() {
        return selectedItems;
    }

    public CommonFileEntry getItem(int position) {
        // Only the upper bound is checked: positions at or past the end give null, e.g. position 3
        // in a 3-entry list.
        if (position >= allItems.size()) {
            return null;
        }
        return this.allItems.get(position);
    }

    protected OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void selectItem(CommonFileEntry item) {
        // Duplicates are judged by equals, so an entry that is already selected is not added
        // twice.
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
    }

    public void deselectItem(CommonFileEntry item) {
        // Removes at most one entry, the first one equal to item.
        int index = selectedItems.indexOf(item);
        if (index != -1) {
            selectedItems.remove(index);
        }
    }

    public void selectAllItems() {
        if (allItems == null) {
            return;
        }
        selectedItems.clear();
        synchronized (this.allItems) {
            // Replaces the selection with every shown entry, in list order.
            selectedItems.addAll(allItems);
        }
    }

    public void clearSelection() {
        selectedItems.clear();
    }

    public void selectRange() {
        // Example: with entries at shown positions 2 and 5 selected, the range is {2, 5}, and the
        // selection becomes the four entries at 2, 3, 4 and 5, in list order.
        int[] range = getSelectionRange();
        if (range == null) return;
        // The selection is cleared only after a valid range is found, so with fewer than two
        // selected entries it is left as it was.
        selectedItems.clear();
        for (int i = range[0]; i <= range[1]; i++) {
            CommonFileEntry item = allItems.get(i);
            selectedItems.add(item);
        }
    }

    private int[] getSelectionRange() {
        // A range needs at least two selected entries.
        if (selectedItems.size() < 2) return null;
        synchronized (selectedItems) {
            CommonFileEntry selectedItem = selectedItems.get(0);
            // Positions come from indexOf, so an entry that is no longer in the shown list gives
            // -1; min then goes negative and the method returns null.
            int min = allItems.indexOf(selectedItem);
            int max = min;
            // Example: selected entries at positions 4, 1 and 6 give min 1 and max 6.
            for (CommonFileEntry item : selectedItems) {
                int index = allItems.indexOf(item);
                if (min > index) {
                    min = index;
                } else if (index > max) {
                    max = index;
                }
            }
            // The test min < max rules out a range of a single position.
            if (min >= 0 && max > 0 && min < max) return new int[]{min, max};
        }

        return null;
    }

    public boolean isSelectionContiguous() {
        if (selectedItems.size() <= 1) return false;
        int[] range = getSelectionRange();
        // Example: a range {1, 6} with three selected entries gives 6 - 1 = 5, which is at least
        // 3, so the result is true; with six selected entries it is false.
        if (range == null) return false;
        // true when the selected range also holds unselected items
        return (range[1] - range[0]) >= selectedItems.size();
    }

    public boolean isSelected(CommonFileEntry item) {
        // A null item is never selected.
        if (selectedItems == null || item == null) {
            return false;
        }
        return selectedItems.contains(item);
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public int getItemCount() {
        // Counts only the shown entries, after the name filter.
        return this.allItems.size();
    }

    protected List<CommonFileEntry> loadFiles(String path, boolean showHidden) {
        List<CommonFileEntry> fileList = new ArrayList<CommonFileEntry>();
        try {
            // If listFiles returns null, the sort throws, the generic catch swallows it and null
            // is returned, which setAllItems turns into an empty list. If listFiles throws, the
            // empty list made above is returned.
            fileList = fileManager.listFiles(path, showHidden);
            Collections.sort(fileList, new FileNameComparator(false));
        } catch (FileSystemException fileSystemException) {
            fileSystemException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fileList;
    }

    public void reload(boolean showHidden) {
        // Nothing happens until the first startLoad has set currentPath.
        if (TextUtils.isEmpty(currentPath)) {
            return;
        }
        startLoad(currentPath, showHidden);
    }

    /**
     * currentPath is set at once, but the list is read on a worker thread. The handler message (what
     * = 0) is the only signal that loading ended, so UI updates belong in that handler.
     */
    public void startLoad(final String path, final boolean showHidden) {
        // Setting the path before the thread starts lets populate's check discard any older load
        // that is still running.
        currentPath = path;
        new Thread() {
            @Override
            public void run() {
                populate(path, showHidden);
            }
        }.start();
    }

    /**
     * Reads the list on the calling thread and puts it in place on the handler's (UI) thread, where
     * the list is read; a load that a later one for another path overtook is dropped.
     */
    protected void populate(final String path, boolean showHidden) {
        final List<CommonFileEntry> files = loadFiles(path, showHidden);
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Example: a load for path A finishes after startLoad(B) has run; currentPath is
                // now B, so A's list is thrown away and no message is sent.
                if (!path.equals(currentPath)) {
                    return;
                }
                setAllItems(files);
                Logger.debug("LoadData", "app list size =" + getItemCount());

                // Runs after the list is set so the selection is matched against the new list
                // before the handler is told.
                restoreSelection();
                notifyHandler();
            }
        });
    }

    protected void notifyHandler() {
        // Does nothing when no handler was given.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    public void clearFilterAndReload() {
        this.nameFilter = null;
        // Reloads the current path with hidden entries shown, whatever setting the previous load
        // used.
        reload(true);
    }

    public void clearFilter() {
        // The shown list keeps its filtered contents until the next load.
        this.nameFilter = null;
    }

    public boolean hasFilter() {
        return this.nameFilter != null;
    }

    private void restoreSelection() {
        if (selectedItems != null) {
            synchronized (selectedItems) {
                // keep is a snapshot taken before the selection is emptied, so the loop can
                // rebuild the selection from it.
                List<CommonFileEntry> keep = new ArrayList<>();
                List<CommonFileEntry> removed = new ArrayList<>();
                keep.addAll(selectedItems);
                selectedItems.clear();
                for (CommonFileEntry selected : keep) {
                    for (CommonFileEntry item : allItems) {
                        // Matching by path rather than by equals maps a selected entry to the
                        // newly loaded instance of the same file; an entry whose path is gone
                        // drops out of the selection.
                        if (PathUtils.isSamePath(
                                item.getPath(), selected.getPath())) {
                            selectedItems.add(item);
                            break;
                        }
                    }
                    removed.add(selected);
                }
            }
        }
    }

    public String getTitle() {
        // Returns null by default; subclasses may return a title.
        return null;
    }
}
