/*
 * Lists a directory tree one level at a time for picking files, keeping a stack with one entry per
 * visited level. Each navigation saves the current scroll position into the top entry, pushes a
 * new entry and reloads through the base loader with the top entry's path. loadFiles turns that
 * path into a name-sorted list with hidden files filtered out. Tapping a folder row clears the
 * selection and pushes that folder; restoreSelection pops one level and popTo trims to a depth,
 * and both reload. getSelectionRange scrolls back to the position stored in the top entry, and it
 * works only once a LinearLayoutManager has been captured on attach.
 */
package controlfile;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.filetransfer.TransferFileSelectActivity;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FileLocation;
import com.manager.fs.util.SizeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Stack;

public class FolderBrowserAdapter extends BaseFileAdapter {

    /**
     * Captured in onAttachedToRecyclerView and null until then, which makes scroll saving and
     * restoring no-ops.
     */
    private LinearLayoutManager layoutManager;
    /**
     * Holds one entry per level entered; the top entry's path is what getTitle returns and what
     * reload loads.
     */
    private Stack<NavigationEntry> navStack = new Stack<NavigationEntry>();
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int viewType) {
        return inflateViewHolder(group, viewType);
    }

    public FolderBrowserAdapter(Context context, Handler handler, String initDir) {
        super(context, handler);
        // Field initializers such as navStack have run by this point, so startLoad can push the
        // first entry, which carries the base nameFilter.
        startLoad(initDir, false);
    }

    /**
     * Before pushing, stores where the current level was scrolled, so that restoreSelection
     * followed by getSelectionRange can return there. The new level starts at index 0, offset 0.
     * The stack is empty only on the first call, which comes from the constructor.
     */
    public void navigateTo(String newDir, boolean refresh, NameFilter filter) {
        if (!navStack.isEmpty()) {
            int[] positions = currentScrollPosition();
            NavigationEntry top = navStack.peek();
            top.scrollIndex = positions[0];
            top.scrollOffset = positions[1];
        }
        NavigationEntry newTop = new NavigationEntry();
        newTop.listener = filter;
        newTop.path = newDir;
        newTop.scrollIndex = 0;
        newTop.scrollOffset = 0;
        navStack.push(newTop);
        reload(refresh);
    }

    /**
     * Routed through navigateTo, so any load started through startLoad pushes a new level instead
     * of replacing the current one.
     */
    @Override
    public void startLoad(String path, boolean refresh) {
        navigateTo(path, refresh, this.nameFilter);
    }

    /**
     * Reloads the current top path through the base startLoad, bypassing the override above so no
     * level is pushed.
     */
    @Override
    public void reload(boolean refresh) {
        super.startLoad(getTitle(), refresh);
    }

    @Override
    public String getTitle() {
        return navStack.peek().path;
    }


    @Override
    protected List<CommonFileEntry> loadFiles(String path, boolean refresh) {
        List<CommonFileEntry> resultList = new ArrayList<>();
        try {
            TypedMap propMap = new TypedMap();
            // Asks the listing to count each entry's children.
            propMap.put("countChildren", Boolean.valueOf(true));

            // Read once per load, so a change to the setting takes effect on the next reload.
            final boolean showHidden = UserSettings.getInstance().isShowHiddenFiles();
            FileEntryFilter fileFilter = new FileEntryFilter() {
                @Override
                public boolean accept(CommonFileEntry file) {
                    if (showHidden)
                        return true;
                    // Hides dot-names unless hidden files are shown; entries with a null name are
                    // kept.
                    return file.getName() == null || !file.getName().startsWith(".");
                }
            };
            resultList = fileManager.listFiles(new FileLocation(path), refresh, fileFilter, propMap);

            Collections.sort(resultList, new FileNameComparator(true));

            // Per-file callbacks are ignored and only completion is acted on: it posts
            // notifyDataSetChanged to the UI thread so every visible row rebinds.
            AssociationManager.getInstance().analyze("analysis://", resultList, new AssociationManager.AnalysisCallback() {
                @Override
                public void onFileAnalyzed(CommonFileEntry file) {

                }

                @Override
                public void onComplete() {
                    StringUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resultList;

    }

    public FileViewHolder inflateViewHolder(ViewGroup group, int viewType) {
        return new FileViewHolder(ThemedLayoutInflater.wrap(context).inflate(R.layout.item_sdcard_file_select, group, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final FileViewHolder fileViewHolder = (FileViewHolder) holder;
        final CommonFileEntry file = getItem(position);
        if (file == null) {
            return;
        }
        // title
        fileViewHolder.nameView.setText(file.getName());
        int iconId = ComponentBinder.getIconRes(file);
        ImageHelper.displayIcon(iconId, fileViewHolder.iconView, file);
        // Builds the second line of the row. For a directory with child_count 7 it gives "7 " plus
        // the detail_item string, or the category_folder string when no count is present. For a
        // file it gives the property_na string when the size is -1, and the formatted size
        // otherwise.
        String childCount = "";
        if (file.getFileType().isDirectory()) {
            if (file.getExtra("child_count") != null) {
                childCount += file.getExtra("child_count") + " " + context.getString(R.string.detail_item);
            } else {
                childCount = context.getString(R.string.category_folder);
            }
        } else {
            if (file.getSize() == -1) {
                childCount = context.getString(R.string.property_na);
            } else {
                childCount = SizeFormatter.formatSize(file.getSize());
            }
        }
        fileViewHolder.countView.setText(childCount);
        Date date = new Date(file.getDateModified());
        String dateStr = dateFormat.format(date);
        fileViewHolder.stampView.setText(dateStr);
        // Only directories react. The selection is cleared because it belongs to the level being
        // left, and the new level is pushed with no filter, so hasFilter reports false there.
        fileViewHolder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (file.getFileType().isDirectory()) {
                    leaveSelection();
                    String newPath = PathUtils.normalizePath(file.getPath());
                    navigateTo(newPath, false, null);
                }
            }
        });
        // Toggles this file in the base adapter's selection, then reports the checkbox and the
        // bound position to itemClickListener.
        fileViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelected(file)) {
                    deselectItem(file);
                } else {
                    selectItem(file);
                }
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(fileViewHolder.checkBox, position);
                }
            }
        });
        // Set on every bind so a recycled row shows this file's state, not the previous one's.
        if (isSelected(file)) {
            fileViewHolder.checkBox.setChecked(true);
        } else {
            fileViewHolder.checkBox.setChecked(false);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
    }

    /**
     * Also tells the host, when it is a TransferFileSelectActivity, through onSelectionCleared.
     */
    private void leaveSelection() {
        clearSelection();
        if (context instanceof TransferFileSelectActivity) {
            ((TransferFileSelectActivity) context).onSelectionCleared();
        }
    }

    /**
     * Scrolls to the index and pixel offset stored in the top entry. reload does not do this
     * itself, so the position comes back only if this is called after a pop. Does nothing before a
     * layout manager is attached.
     */
    public void getSelectionRange() {
        if (layoutManager == null) {
            return;
        }
        int top = navStack.peek().scrollIndex;
        int bottom = navStack.peek().scrollOffset;
        layoutManager.scrollToPositionWithOffset(top, bottom);

    }

    /**
     * Returns {adapter position, top pixel} of the first laid-out child; for example {12, -30}
     * when row 12 is scrolled 30 pixels past the top, which scrollToPositionWithOffset reproduces.
     * Falls back to {0, 0} when there is no manager or no child.
     */
    private int[] currentScrollPosition() {
        int[] result = new int[2];
        if (this.layoutManager == null) {
            result[0] = 0;
            result[1] = 0;
            return result;
        }
        View childAt = this.layoutManager.getChildAt(0);
        if (childAt != null) {
            int position = this.layoutManager.getPosition(childAt);
            int top = childAt.getTop();
            result[0] = position;
            result[1] = top;
        } else {
            result[0] = 0;
            result[1] = 0;
        }
        return result;
    }

    /**
     * Goes back one level by popping the top entry and reloading the one below. Returns false and
     * changes nothing at the first level, so the caller knows no level was left.
     */
    public boolean restoreSelection() {
        if (this.navStack == null || this.navStack.isEmpty()) {
            return false;
        }
        if (this.navStack.size() == 1) {
            return false;
        }
        this.navStack.pop();
        reload(false);
        return true;

    }

    @Override
    public boolean hasFilter() {
        return this.navStack != null && this.navStack.peek().listener != null;
    }

    /**
     * Trims the stack to n + 1 entries so the entry at index n becomes the top, then reloads; for
     * example, with 5 entries and n = 1, three are popped. With exactly n + 1 entries it only
     * reloads; with n or fewer it does nothing.
     */
    public void popTo(int n) {
        if (this.navStack == null || this.navStack.size() <= n) {
            return;
        }
        while (this.navStack.size() - 1 > n) {
            this.navStack.pop();
        }
        reload(false);
    }

    class FileViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public TextView nameView;
        public TextView countView;
        public TextView stampView;
        public CheckBox checkBox;
        public LinearLayout layout;
        public LinearLayout checkboxWrapper;

        public FileViewHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_file_icon);
            nameView = (TextView) itemView.findViewById(R.id.item_file_name);
            countView = (TextView) itemView.findViewById(R.id.item_file_count);
            stampView = (TextView) itemView.findViewById(R.id.item_file_stamp);
            checkBox = (CheckBox) itemView.findViewById(R.id.item_file_checkbox);
            layout = (LinearLayout) itemView.findViewById(R.id.item_file_layout);
            checkboxWrapper = (LinearLayout) itemView.findViewById(R.id.checkbox_wrapper);
        }
    }

    /**
     * Per-level state: the directory, the filter it was entered with, and the first visible row
     * with its top pixel offset. The position fields are filled in when a deeper level is pushed.
     */
    private class NavigationEntry {
        String path;
        NameFilter listener;
        int scrollIndex;
        int scrollOffset;
    }
}
