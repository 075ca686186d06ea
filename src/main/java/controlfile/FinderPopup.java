/*
 * Keeps the finder's filter state in a process-wide singleton: the activity and view showing it,
 * the path last published, a committed map of groups and a pending map being edited. showPath
 * creates or reuses the FinderPopView, shows it and starts a load that fills the pending groups
 * for the path, publishing them only if the view is still showing. Clicks toggle items' checked
 * flags. commit adopts the pending map and copies checked into selected, and buildQuery turns the
 * selected items of the committed groups into a FinderQuery filter chain.
 */
package controlfile;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import com.jalnolin.clean.pop.app.finder.data.FinderGroupData;
import com.jalnolin.clean.pop.app.finder.data.FinderGroupData.GroupType;
import com.jalnolin.clean.pop.app.finder.data.FinderItemData;
import com.jalnolin.clean.pop.app.finder.data.AndroidDataFilter;
import com.jalnolin.clean.pop.app.finder.data.MediaFileFilter;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.FileEntryFilter;
import com.manager.fs.FilterChain;
import com.filemanager.explorer.exmanager.exfile.R;

import android.annotation.SuppressLint;

import filter.SizeRangeFilter;
import filter.TimeRangeFilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 过滤上下文
 */
public class FinderPopup {

    private static FinderPopup instance;

    /**
     * Created lazily on the first call, with no locking.
     */
    public static FinderPopup getInstance() {
        if (instance == null) {
            instance = new FinderPopup();
        }
        return instance;
    }

    private Activity activity;
    /**
     * Root drawer view of the activity, used as the anchor when showing the popup.
     */
    private View drawerLayout;

    private FinderPopView popView;
    /**
     * Path of the last published load; it is set only when a load reaches a showing view, so the
     * next request is compared against what the user last saw.
     */
    private String path;
    /**
     * Committed groups read by buildQuery and syncCategoryStates; null until the first load and
     * after clear.
     */
    private Map<GroupType, FinderGroupData> groups;
    /**
     * Groups being edited in the popup. After the first load and on non-forced loads, this is the
     * same map object as groups.
     */
    private Map<GroupType, FinderGroupData> pendingGroups;

    private OnDataChangedListener listener;

    private FinderPopup() {
    }

    public void show(Activity activity) {
        showPath(activity, path);
    }

    public void showPath(Activity activity, String path) {
        // The view is rebuilt when there is none, when the anchor is missing, or when the stored
        // activity is gone or finishing, so a new activity replaces a stale one; otherwise the
        // argument activity is ignored. The empty list blanks the rows until the load publishes.
        if (null == popView || null == drawerLayout
            || null == this.activity
            || this.activity.isFinishing()) {
            this.activity = activity;
            drawerLayout = activity.findViewById(R.id.drawer_layout);
            popView = new FinderPopView(activity);
            popView.setData(Collections.EMPTY_LIST);
        }

        // A null or different path counts as a first open: the window appears without animation
        // and the load rebuilds the groups from scratch. Reopening on the same path animates and
        // keeps the existing groups.
        boolean firstOpen = null == this.path || !this.path.equals(path);
        popView.setAnimationEnabled(!firstOpen);
        popView.show(drawerLayout);
        // Groups load when an asynchronous task completes and reach the view only if the popup is
        // still showing when the load finishes.
        new FinderLoadTask(path, firstOpen).start();
    }

    public boolean isShowing() {
        return null != popView && popView.isShowing();
    }

    public void dismiss() {
        if (null != popView) {
            popView.dismiss();
        }
    }

    /**
     * Reset builds a fresh pending map for the stored path, discarding the edits; the committed
     * map stays as it is until commit.
     */
    public void reload() {
        if (null != popView) {
            new FinderLoadTask(path, true).start();
        }
    }

    /**
     * Needs a prior load, since pendingGroups is null before one and after clear. After a forced
     * reload, this is where the fresh map replaces the committed one.
     */
    public void commit() {
        groups = pendingGroups;
        for (FinderGroupData group : groups.values()) {
            for (FinderItemData item : group.getItems()) {
                // Checked holds the edited state and selected the committed one; buildQuery reads
                // selected.
                item.setSelected(item.isChecked());
            }
        }
        if (null != listener) {
            listener.onDataChanged();
        }
    }

    public Collection<FinderGroupData> getGroups() {
        return null != groups ? groups.values() : null;
    }

    public void setListener(OnDataChangedListener listener) {
        this.listener = listener;
    }

    public void syncCategoryStates() {
        // Reads the committed map, which is the same object as the pending one except after a
        // forced reload.
        FinderGroupData additionalGroup = groups.get(GroupType.Additional);
        FinderGroupData typeGroup = groups.get(GroupType.Type);
        if (null == typeGroup || null == additionalGroup) {
            return;
        }
        // Type items are fully available only on storage or folder paths; apk and book also stay
        // available on their own category paths.
        boolean isTypeEnabled = PathUtils.isStoragePath(path)
            || PathUtils.isFolderPath(path);
        boolean isApkEnabled = isTypeEnabled
            || PathUtils.isApkPath(path);
        boolean isBookEnabled = isTypeEnabled
            || PathUtils.isBookPath(path);
        FinderItemData mediaItem = additionalGroup.getItem(R.string.finder_display_only_media_files);
        FinderItemData apkItem = typeGroup.getItem(R.string.category_apk);
        if (null != apkItem) {
            // While the media-only option is checked, apk and book are disabled whatever the path.
            // The null checks skip type items absent from the group.
            apkItem.setEnabled(isApkEnabled && !mediaItem.isChecked());
        }
        FinderItemData bookItem = typeGroup.getItem(R.string.category_book);
        if (null != bookItem) {
            bookItem.setEnabled(isBookEnabled && !mediaItem.isChecked());
        }
    }

    public FinderQuery buildQuery() {
        FinderQuery query = new FinderQuery();
        // This local shadows the field, which is why the Type fallback below goes through
        // FinderPopup.this.groups.
        Collection<FinderGroupData> groups = getGroups();
        if (null != groups) {
            // 取出组内选中的状态
            List<String> typeNames = new ArrayList<>();
            List<FinderItemData.AdditionalType> additionalTypes = new ArrayList<>();
            List<String> appNames = new ArrayList<>();
            for (FinderGroupData group : groups) {
                List<FinderItemData> items = group.getSelectedItems();
                // A group with no selection adds nothing, leaving that dimension unfiltered.
                if (null == items || 1 > items.size()) {
                    continue;
                }
                switch (group.groupType) {
                    case Type:
                        for (FinderItemData item : items) {
                            typeNames.add(item.getPath());
                        }
                        break;
                    case AppCreated:
                        for (FinderItemData item : items) {
                            appNames.add(item.getMimeType());
                        }
                        break;
                    case Time:
                        // Only the first selected time or size item counts. Time items keep the
                        // lower bound in the created-time field and -1 as the upper, so "last day"
                        // loaded at time t yields (t - 86,400,000, -1).
                        query.setTimeRange(items.get(0).getCreatedTime(), items.get(0).getAccessedTime());
                        break;
                    case Size:
                        // Size items keep the lower bound in size and the upper in modified time,
                        // so "1-10M" gives (1,048,576, 10,485,760).
                        query.setSizeRange(items.get(0).getSize(), items.get(0).getModifiedTime());
                        break;
                    case Additional:
                        for (FinderItemData item : items) {
                            additionalTypes.add(item.getAdditionalType());
                        }
                        break;
                }
            }
            // No selected type means every type: all type item paths are added, so the query
            // always carries type names.
            if (1 > typeNames.size()) {
                FinderGroupData typeGroup = FinderPopup.this.groups.get(GroupType.Type);
                for (FinderItemData item : typeGroup.getItems()) {
                    typeNames.add(item.getPath());
                }
            }
            query.setTypeNames(typeNames);
            query.setAppNames(appNames);
            query.setAdditionalTypes(additionalTypes);
        }
        return query;
    }

    /**
     * After clearing, the next show counts as a first open and the next load builds fresh groups.
     */
    public void clear() {
        path = null;
        groups = null;
        pendingGroups = null;
    }

    private class FinderLoadTask extends AsyncTask<Void, Void, List<FinderGroupData>> {

        private String path;
        private boolean forceReload = false;

        public FinderLoadTask(String path, boolean forceReload) {
            this.path = path;
            this.forceReload = forceReload;
        }

        @Override
        protected List<FinderGroupData> doInBackground(Void... params) {
            // The background step produces nothing; the groups are built and published in
            // onPostExecute on the main thread.
            return null;
        }

        @Override
        protected void onPostExecute(List<FinderGroupData> groups) {
            // The argument is ignored; loadGroups builds the list here.
            publishGroups(loadGroups());
        }

        @SuppressLint("InlinedApi")
		protected void start() {
            // From API 11, tasks go to the shared thread pool, so this one is not queued behind
            // other AsyncTasks on the default serial executor.
            if (Build.VERSION.SDK_INT >= 11) {
                super.executeOnExecutor(THREAD_POOL_EXECUTOR);
            } else {
                super.execute();
            }
        }

        /**
         * Runs on the main thread when the task finishes. A forced or first load refills a fresh
         * map, and a path change refills the existing groups in place so their items keep their
         * state. Otherwise checked states are reset from selected ones, which drops uncommitted
         * toggles.
         */
        protected List<FinderGroupData> loadGroups(Void... voids) {
            if (null == groups || forceReload) {
                pendingGroups = new LinkedHashMap<GroupType, FinderGroupData>();
                fillGroups(pendingGroups, path);
                // On the very first load, both fields end up holding the same map.
                if (null == groups) {
                    groups = pendingGroups;
                }
            } else if (!android.text.TextUtils.equals(FinderPopup.this.path, path)) {
                pendingGroups = groups;
                fillGroups(pendingGroups, path);
            } else {
                pendingGroups = groups;
                syncSelections(pendingGroups);
            }
            // The view gets its own list of the groups in map order, which for a new map is
            // Additional, Size, Time, Type, as fillGroups inserts them.
            List<FinderGroupData> gps = new CopyOnWriteArrayList<FinderGroupData>();
            for (FinderGroupData group : pendingGroups.values()) {
                gps.add(group);
            }
            return gps;
        }

        protected void publishGroups(List<FinderGroupData> groups) {
            if (null == popView || !popView.isShowing()) {
                return;
            }
            // The path is recorded only when the data reaches a showing view, so a load finishing
            // after dismissal leaves the next show treated as a first open.
            FinderPopup.this.path = path;
            popView.setData(groups);
        }

        private void syncSelections(Map<GroupType, FinderGroupData> groups) {
            for (FinderGroupData group : groups.values()) {
                for (FinderItemData item : group.getItems()) {
                    // Restores each item's edited state from its committed state, dropping toggles
                    // that were never committed.
                    item.setChecked(item.isSelected());
                }
            }
        }

        /**
         * For a new map this order is the display order; an existing map keeps its groups'
         * positions and only updates them.
         */
        private void fillGroups(Map<GroupType, FinderGroupData> groups, String path) {
            addAdditionalGroup(groups, path);
            addSizeGroup(groups, path);
            addTimeGroup(groups, path);
            addTypeGroup(groups, path);
        }

        /**
         * Reusing existing groups, and items through getOrCreateItem, is what lets a path change
         * keep the user's choices.
         */
        private FinderGroupData getOrCreateGroup(Map<GroupType, FinderGroupData> groups, GroupType type) {
            FinderGroupData group;
            if (groups.containsKey(type)) {
                group = groups.get(type);
            } else {
                group = FinderGroupData.createGroup(type);
                groups.put(type, group);
            }
            return group;
        }

        private void addAdditionalGroup(Map<GroupType, FinderGroupData> groups, String path) {
            FinderGroupData group = getOrCreateGroup(groups, FinderGroupData.GroupType.Additional);
            // index is the column count used by the view holder: one option per row here, three in
            // the other groups.
            group.index = 1;

            group.getOrCreateItem(R.string.finder_exclude_system_files) //
                .setAdditionalType(FinderItemData.AdditionalType.System_file);
            group.getOrCreateItem(R.string.finder_show_hidden_files) //
                .setAdditionalType(FinderItemData.AdditionalType.Hidden_file)//
                .setEnabled(!PathUtils.isApkPath(path));
            group.getOrCreateItem(R.string.finder_display_only_media_files) //
                .setAdditionalType(FinderItemData.AdditionalType.Media_file)//
                .setEnabled(!PathUtils.isApkPath(path) && !PathUtils.isBookPath(path));
        }

        private void addSizeGroup(Map<GroupType, FinderGroupData> groups, String path) {
            FinderGroupData group = getOrCreateGroup(groups, FinderGroupData.GroupType.Size);
            group.index = 3;

            // -1 means no bound on that side; bounds are byte counts, with 1M as 1,048,576.
            group.getOrCreateItem("<1M").setSize(-1).setModifiedTime(1024 * 1024);
            group.getOrCreateItem("1-10M").setSize(1024 * 1024).setModifiedTime(10 * 1024 * 1024);
            group.getOrCreateItem("10-100M").setSize(10 * 1024 * 1024).setModifiedTime(100 * 1024 * 1024);
            group.getOrCreateItem(">100M").setSize(100 * 1024 * 1024).setModifiedTime(-1);
        }

        private void addTimeGroup(Map<GroupType, FinderGroupData> groups, String path) {
            // Times are recomputed on each fill, so ranges are relative to the load, not to the
            // commit.
            long current = System.currentTimeMillis();
            FinderGroupData group = getOrCreateGroup(groups, FinderGroupData.GroupType.Time);
            group.index = 3;

            group.getOrCreateItem(R.string.finder_last_day).setCreatedTime(current - 24 * 60 * 60 * 1000)
                .setAccessedTime(-1);
            group.getOrCreateItem(R.string.finder_three_day).setCreatedTime(current - 3 * 24 * 60 * 60 * 1000)
                .setAccessedTime(-1);
            group.getOrCreateItem(R.string.finder_week).setCreatedTime(current - 7 * 24 * 60 * 60 * 1000)
                .setAccessedTime(-1);
            // Thirty days in milliseconds, 2,592,000,000, exceeds the int maximum of
            // 2,147,483,647, so a long literal is needed here and for half a year. A week,
            // 604,800,000, still fits in an int.
            group.getOrCreateItem(R.string.finder_month).setCreatedTime(current - 30L * 24 * 60 * 60 * 1000)
                .setAccessedTime(-1);
            group.getOrCreateItem(R.string.finder_half_year).setCreatedTime(current - 180L * 24 * 60 * 60 * 1000)
                .setAccessedTime(-1);
        }

        private void addTypeGroup(Map<GroupType, FinderGroupData> groups, String path) {
            // Type items are editable only on storage or folder paths; elsewhere they are
            // disabled.
            boolean isTypeEnabled = PathUtils.isStoragePath(path)
                || PathUtils.isFolderPath(path);
            FinderGroupData group = getOrCreateGroup(groups, FinderGroupData.GroupType.Type);
            group.index = 3;

            FinderItemData item = group.getOrCreateItem(R.string.category_book).setPath("book://").setEnabled(isTypeEnabled);
            // A category stays checked if it was already checked and types are editable, and it is
            // forced on when the path is that category's own. On the music path with types not
            // editable, music is checked and the others are cleared. Selected is set too, so this
            // counts as committed without a commit.
            item.setChecked(isTypeEnabled && item.isChecked() || PathUtils.isBookPath(path));
            item.setSelected(item.isChecked());

            item = group.getOrCreateItem(R.string.category_music).setPath("music://").setEnabled(isTypeEnabled);
            item.setChecked(isTypeEnabled && item.isChecked() || PathUtils.isMusicPath(path));
            item.setSelected(item.isChecked());

            item = group.getOrCreateItem(R.string.category_movie).setPath("video://").setEnabled(isTypeEnabled);
            item.setChecked(isTypeEnabled && item.isChecked() || PathUtils.isVideoPath(path));
            item.setSelected(item.isChecked());

            item = group.getOrCreateItem(R.string.category_picture).setPath("pic://").setEnabled(isTypeEnabled);
            // Pictures are also forced on for image paths.
            item.setChecked(isTypeEnabled && item.isChecked()  || PathUtils.isPicturePath(path) || PathUtils.isImagePath(path));
            item.setSelected(item.isChecked());
        }
    }

    public interface OnDataChangedListener {
        void onDataChanged();
    }

    public static class FinderQuery extends FilterChain {

        /**
         * Starts from the user's hidden-file setting; selecting the hidden-files option can only
         * turn it on, never off.
         */
        private boolean showHidden;
        private List<FinderItemData.AdditionalType> additionalTypes;
        private List<String> typeNames;

        private List<String> appNames;

        public FinderQuery(FileEntryFilter parent) {
            super(parent);
            showHidden = UserSettings.getInstance().isShowHiddenFiles();
        }

        public FinderQuery() {
            this(null);
        }

        public void setSizeRange(long min, long max) {
            // When both bounds are negative there is no range, so no filter is added; a single
            // negative bound is passed to the filter as is.
            if (min >= 0 || max >= 0) {
                addFilter(new SizeRangeFilter(min, max));
            }
        }

        public void setTimeRange(long min, long max) {
            if (min >= 0 || max >= 0) {
                addFilter(new TimeRangeFilter(min, max));
            }
        }

        public void setTypeNames(List<String> typeNames) {
            this.typeNames = typeNames;
        }

        public List<String> getTypeNames() {
            return typeNames;
        }

        /**
         * Each option maps to one effect: hidden turns on showHidden, system adds an
         * AndroidDataFilter and media adds a MediaFileFilter to the chain.
         */
        public void setAdditionalTypes(List<FinderItemData.AdditionalType> additionalTypes) {
            this.additionalTypes = additionalTypes;
            if (null == additionalTypes) {
                return;
            }
            for (FinderItemData.AdditionalType type : additionalTypes) {
                if (type == FinderItemData.AdditionalType.Hidden_file) {
                    setShowHidden(true);
                } else if (type == FinderItemData.AdditionalType.System_file) {
                    addFilter(new AndroidDataFilter());
                } else if (type == FinderItemData.AdditionalType.Media_file) {
                    addFilter(new MediaFileFilter());
                }
            }
        }

        public void setAppNames(List<String> appNames) {
            this.appNames = appNames;
        }

        public boolean isShowHidden() {
            return showHidden;
        }

        public void setShowHidden(boolean showHidden) {
            this.showHidden = showHidden;
        }
    }
}
