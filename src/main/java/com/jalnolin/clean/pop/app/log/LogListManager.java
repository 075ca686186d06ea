/*
 * Loads log entries, groups them by age and feeds them to a RecyclerView through a LogDataSource,
 * either as the list's own adapter or as a delegate of a HomeAdapter. load and loadMore do their
 * work on a new thread while holding the LogListManager class lock, then post message 1 or 2 to
 * the handler, which publishes the entries and notifies the adapter; the loading flags stop
 * overlapping requests. Each load queries CountProvider or DefaultProcessor, merges in groups
 * built from AccountStore files, and derives titles, dividers and new-file markers. Checked files
 * collect in selectedItems and are reported to the hosting activity. Call release when done to
 * drop the registered listener.
 */
package com.jalnolin.clean.pop.app.log;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;

import com.jalnolin.clean.biz.cards.cardfactory.CmsCardChangeListener;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.util.Logger;
import com.jalnolin.clean.util.StringUtils;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;

import controlfile.AccountStore;
import controlfile.CountProvider;
import controlfile.HomeAdapter;
import controlfile.LogDataSource;
import controlfile.LogFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LogListManager {

    /**
     * Must be a FileExplorerActivity whenever the selection callbacks or clearAndRefresh run,
     * since they cast it.
     */
    private Context context;
    private RecyclerView recyclerView;
    private LogDataSource dataSource;
    /**
     * Rows on screen, written by worker threads and read by the handler. init makes it a
     * CopyOnWriteArrayList, so removeMissingEntries can remove from it while iterating it.
     */
    private List<LogEntry> entries;
    /**
     * Every file of every loaded entry, appended by loadEntries and emptied by reload.
     */
    private List<CommonFileEntry> allItems;
    private List<CommonFileEntry> selectedItems;
    /**
     * Group titles already placed on a row; a group whose title is listed here gets no second
     * title row.
     */
    private List<String> headerTitles;
    private boolean headerState = false;
    /**
     * init sets exactly one of these two, picked by FileExplorerApplication.pagedLogEnabled;
     * release unregisters both.
     */
    private CountProvider.CountChangeListener countListener = null;
    private DefaultProcessor.Callback processorCallback = null;
    /**
     * Pages fetched since the last reload: reload sets it to 0 and each loadMore raises it by one.
     */
    private int pageIndex;
    /**
     * Files newer than lastLogTime, counted by the last loadEntries call and passed to
     * onDataLoaded.
     */
    private int newCount;
    /**
     * Row limit handed to CountProvider.queryGroups. It is 200 by default, but reload keeps the
     * current row count so a refresh refetches as many rows as were shown.
     */
    private int pageSize;
    private int logType = 0;
    private long nowTime;
    /**
     * Upper time bound for the next query. It starts at nowTime and becomes the oldest loaded
     * timestamp after each load, which is how loadMore continues where the last page ended.
     */
    private long endTime;
    /**
     * Newest file time seen in a previous load, read from "last_log_time" and -1 when none is
     * stored; files modified after it are marked new.
     */
    private long lastLogTime;
    /**
     * True when the RecyclerView already had a HomeAdapter at init. In that case new-file marking
     * is skipped and the last log time is not stored.
     */
    private boolean homeMode;
    private boolean selectionMode;
    private LogListListener listener;
    private HashMap typeMap;
    private ArrayList filterPaths;
    private String headerText;
    private boolean loading;
    private boolean loadingMore;
    private boolean noMoreData;
    private boolean showHome;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 ends a load and message 2 ends a loadMore. Each acts only while its flag
            // is still set and then clears it, so a second message for the same request does
            // nothing.
            switch (msg.what) {
                case 1:
                    if (loading) {
                        loading = false;
                        if (listener != null) {
                            listener.onDataLoaded(entries.size(), newCount);
                        }
                        dataSource.setData(entries);
                        // With rows, the header uses the text and state from setHeaderState; with
                        // none, the header is removed and the empty view is shown.
                        if (entries.size() > 0) {
                            dataSource.setHeader(headerText, headerState);
                        } else {
                            dataSource.clearHeader();
                            dataSource.showEmpty();
                        }
                        notifyAdapter();
                    }
                    break;
                case 2:
                    if (loadingMore) {
                        loadingMore = false;
                        dataSource.setData(entries);
                        notifyAdapter();
                    }
                    break;
            }
        }
    };

    /**
     * Turns a group id into display text. Five fixed folder ids map to string resources; any other
     * id is looked up as an installed package and replaced by its app label. If that lookup
     * throws, the id is returned unchanged.
     */
    private CountProvider.TextProvider textProvider = new CountProvider.
            TextProvider() {
        @Override
        public String getText(String id) {
            if ("DCIM".equals(id)) {
                id = context.getResources().
                        getString(R.string.log_txt_dcim);
            } else if ("Screenshots".equals(id)) {
                id = context.getResources().
                        getString(R.string.log_txt_screenhot);
            } else if ("Download".equals(id)) {
                id = context.getResources().
                        getString(R.string.log_txt_download);
            } else if ("Backups".equals(id)) {
                id = context.getResources().
                        getString(R.string.log_txt_backup);
            } else if ("SDCards".equals(id)) {
                id = context.getResources().
                        getString(R.string.log_txt_root);
            } else {
                try {
                    id = context.getPackageManager().
                            getPackageInfo(id, 0).
                            applicationInfo.
                            loadLabel(context.getPackageManager()).
                            toString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return id;
        }
    };

    /**
     * Keeps selectedItems in step with the check boxes. The first checked file puts the activity
     * in selection mode, unchecking the last one only clears the local flag, and every change
     * sends the observer a fresh copy of the list.
     */
    private LogEntry.InputCallback entryListener = new LogEntry.InputCallback() {
        @Override
        public void onItemChecked(LogFileEntry entry,
                                  boolean result) {
            if (result) {
                selectedItems.add(entry);
            } else {
                selectedItems.remove(entry);
            }
            if (selectedItems.size() > 0) {
                if (!selectionMode) {
                    selectionMode = true;
                    ((FileExplorerActivity) context).enterSelectionMode();
                }
            } else {
                selectionMode = false;
            }
            ((FileExplorerActivity) context).selectionObserver.
                    onChanged(new ArrayList<>(selectedItems));
        }
    };
    /**
     * Checking an entry drops its new marker and redraws; unchecking changes nothing.
     */
    private LogEntry.EntryToggleCallback entryToggleListener = new LogEntry.EntryToggleCallback() {
        @Override
        public void onToggle(LogEntry entry, boolean isChecked) {
            if (isChecked) {
                entry.isNew = false;
                notifyAdapter();
            }
        }
    };

    /**
     * If the RecyclerView is to be treated as a home list, its HomeAdapter must be set before this
     * call, since init inspects the adapter.
     */
    public LogListManager(Context context, RecyclerView recycler) {
        this.context = context;
        this.recyclerView = recycler;
        typeMap = new HashMap();
        filterPaths = new ArrayList();
        init();
    }

    public void setFilterPaths(ArrayList<String> paths) {
        this.filterPaths = paths;
    }

    public void setLogType(int type) {
        this.logType = type;
    }

    public void setTypeMap(HashMap<Integer, Integer> typeMap) {
        this.typeMap = typeMap;
    }

    /**
     * Does nothing while a load is running or files are selected. With refresh, everything is
     * queried again from the current time; without it, the existing rows only lose files that no
     * longer exist on disk. The worker holds the class lock, so it cannot run at the same time as
     * a loadMore worker of any instance.
     */
    public void load(final boolean refresh) {
        if (loading) {
            return;
        }
        if (selectionMode) {
            return;
        }
        loading = true;
        loadingMore = false;
        // onLoadStarted fires only for refreshes.
        if (listener != null && refresh) {
            listener.onLoadStarted(showHome);
        }

        new Thread() {
            public void run() {
                synchronized (LogListManager.class) {
                    if (refresh) {
                        reload();
                    } else {
                        removeMissingEntries();
                    }
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    public void setHeaderState(String title, boolean state) {
        this.headerText = title;
        this.headerState = state;
    }

    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }

    /**
     * Call once, when the list is discarded; the data source is released as well.
     */
    public void release() {
        dataSource.release();
        CountProvider.getInstance().
                unregister(countListener);
        DefaultProcessor.unregister(processorCallback);
    }

    /**
     * Returns the live list, not a copy; getAllSelected returns the same list.
     */
    public List<CommonFileEntry> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Unchecks every selected file. The cast holds because entryListener adds only LogFileEntry
     * items.
     */
    public void clearSelection() {
        selectionMode = false;
        Iterator<CommonFileEntry> iter = selectedItems.iterator();
        while (iter.hasNext()) {
            ((LogFileEntry) iter.next()).checked = false;
        }
        selectedItems.clear();
        notifyAdapter();
    }

    public void setListener(LogListListener listener) {
        this.listener = listener;
    }

    public List<CommonFileEntry> getAllSelected() {
        return selectedItems;
    }

    /**
     * pageSize starts at 200. A HomeAdapter found on the RecyclerView gets the data source bound
     * to it, and takes it as its delegate only on devices not flagged low-end; otherwise the data
     * source becomes the adapter.
     */
    private void init() {
        pageSize = 200;
        dataSource = new LogDataSource(context);
        entries = new CopyOnWriteArrayList<>();
        allItems = new ArrayList<>();
        selectedItems = new ArrayList<>();
        headerTitles = new ArrayList<>();
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        recyclerView.setNestedScrollingEnabled(false);
        if (recyclerView.getAdapter() instanceof HomeAdapter) {
            homeMode = true;
            dataSource.bindRecyclerView(recyclerView);
            if (!StringUtils.isLowEndDevice()) {
                HomeAdapter homeAdapter = (HomeAdapter) recyclerView.getAdapter();
                homeAdapter.setDelegateAdapter(dataSource);
                dataSource.setHomeAdapter(homeAdapter);
            }
        } else {
            homeMode = false;
            recyclerView.setAdapter(dataSource);
        }
        // Paged mode only: on a downward scroll, the next page loads once the last visible
        // position is within two of the item count, HomeAdapter cards excluded. For example, with
        // 50 log rows, reaching position 48 calls loadMore, provided no load is running and the
        // last page was not empty.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if ((FileExplorerApplication.pagedLogEnabled &&
                        dy > 0) && entries.size() > 0) {
                    int lastPosition = ((LinearLayoutManager)
                            LogListManager.this.recyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    int itemCount = LogListManager.this.recyclerView.getAdapter().getItemCount();
                    if (LogListManager.this.recyclerView.getAdapter() instanceof HomeAdapter) {
                        itemCount -= HomeAdapter.cardCount;
                    }
                    if (!loadingMore && !loading
                            && !noMoreData &&
                            (lastPosition >= (itemCount - 2))) {
                        loadMore();
                    }
                }
            }
        });
        // In paged mode, any count change schedules a full reload on the handler's thread.
        if (FileExplorerApplication.pagedLogEnabled) {
            countListener = new CountProvider.CountChangeListener() {
                @Override
                public void onChanged() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            load(true);
                        }
                    });
                }
            };
            CountProvider.getInstance().register(countListener);
        } else {
            processorCallback = new DefaultProcessor.Callback() {

            };
            DefaultProcessor.register(processorCallback);
        }
    }

    public void setCardChangeListener(CmsCardChangeListener listener) {
        dataSource.setCardChangeListener(listener);
    }

    public RecyclerView.Adapter getAdapter() {
        return dataSource;
    }

    /**
     * Queries the next page back from endTime and posts message 2. The loading-more indicator is
     * set here and is cleared when a page comes back empty.
     */
    private void loadMore() {
        if (loadingMore) {
            return;
        }
        loadingMore = true;
        if (dataSource != null) {
            dataSource.setLoadingMore(true);
        }
        new Thread() {
            @Override
            public void run() {
                synchronized (LogListManager.class) {
                    pageIndex = pageIndex + 1;
                    // Back to 200, in case reload had raised it to the previous row count.
                    pageSize = 200;
                    loadEntries();
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        }.start();
    }

    /**
     * Order matters: pageSize is taken from entries before they are cleared, and the times are
     * reset so the query starts at the current time.
     */
    private void reload() {
        resetTimes();
        pageIndex = 0;
        pageSize = entries.size() > 0 ?
                entries.size() : 200;
        entries.clear();
        allItems.clear();
        headerTitles.clear();
        noMoreData = false;
        loadEntries();
    }

    /**
     * Drops files that are gone from disk, then drops rows left without files while keeping titles
     * and dividers consistent.
     */
    private void removeMissingEntries() {
        for (LogEntry entry : entries) {
            int pos;
            for (CommonFileEntry f : entry.files) {
                if (f instanceof LogFileEntry) {
                    LogFileEntry lf = (LogFileEntry) f;
                    File file = new File(lf.getPath());
                    if (!file.exists()) {
                        entry.files.remove(lf);
                    }
                }
            }
            if (entry.files == null ||
                    entry.files.size() <= 0) {
                pos = entries.indexOf(entry);
                // A removed title row passes its title to the next row; if it was the first row,
                // it also passes on the header and the home flag.
                if (entry.showTitle) {
                    if (pos < entries.size() - 1) {
                        LogEntry next = entries.get(pos + 1);
                        if (next.showTitle == false) {
                            next.showTitle = true;
                        }
                        if (pos == 0) {
                            next.showHeader = true;
                            next.inHome = homeMode;
                        }
                    }
                } else {
                    // A removed untitled row that sat just before a new title group leaves the row
                    // before it as that group's last row, so that row gets the divider.
                    if (pos != 0 && pos < entries.size() - 1 &&
                            entries.get(pos + 1).showTitle) {
                        entries.get(pos - 1).showDivider = true;
                    }
                }
                entries.remove(entry);
            }
        }
    }

    private void loadEntries() {
        newCount = 0;
        // In home mode with the "show_home_log" setting off, the list is emptied and nothing is
        // queried.
        if (homeMode && !UserSettings.getInstance().getBoolean("show_home_log", true)) {
            entries.clear();
            return;
        }
        List<Pair<Long, List<LogEntry>>> ret = null;
        List grouped = null;
        if (FileExplorerApplication.pagedLogEnabled) {
            // Log types 1 and 2 always fetch a single fresh page: entries are cleared first, so
            // pageSize ends up at 200.
            if (logType == 1 || logType == 2) {
                pageIndex = 0;
                newCount = 0;
                entries.clear();
                pageSize = entries.size() > 0 ? entries.size() :
                        200;
            }
            ret = CountProvider.getInstance().queryGroups(typeMap, nowTime, endTime,
                    pageSize,
                    textProvider, filterPaths);
        } else {
            ret = DefaultProcessor.query(endTime, textProvider);
        }
        // The timestamp of the last entry in the last returned group sets the lower bound for the
        // AccountStore groups, which span from endTime down to it.
        if (ret != null && ret.size() > 0) {
            //get lowerbound
            List<LogEntry> last =
                    ret.get(ret.size() - 1).second;
            long lowerBnd = last.get(last.size() - 1).timestamp;
            grouped = groupLogs(endTime, lowerBnd);
        }
        // AccountStore groups whose age key matches a queried group are merged into it and
        // re-sorted newest first; the others are appended as new groups.
        if (grouped != null && grouped.size() > 0) {
            Pair[] retA = new Pair[ret.size()];
            ret.toArray(retA);
            for (Object entry : grouped) {
                Pair pair = (Pair) entry;
                int index = Arrays.binarySearch(retA, pair, (Comparator) pairTimeComparator);
                if (index < 0) {
                    ret.add(pair);
                } else {
                    ret.get(index).second.
                            addAll((List<LogEntry>) pair.second);
                    Collections.sort(ret.get(index).second,
                            entryTimeComparator);
                }
            }
        }
        int count = 0;
        if (ret != null) {
            // Groups ascend by age key, so the youngest group comes first.
            Collections.sort(ret, pairTimeComparator);
            for (Object groupEntry : ret) {
                Pair group = (Pair) groupEntry;
                count += ((List<LogEntry>) group.second).size();
                String title;
                // Keys are ages in milliseconds. Under an hour they give whole minutes, for
                // example 180000 → 3 minutes, or the "moment" string below one minute. Under a day
                // they give floored hours, for example 7200000 → 2. Longer ages give days.
                if (((Long) group.first) < 3600000L) {
                    int minutes = (int) Math.floor(((Long) group.first)
                            * 1.0f / 60000.0f);
                    if (minutes >= 1) {
                        title = context.getResources().
                                getQuantityString(R.plurals.log_time_title_minute,
                                        minutes, minutes);
                    } else {
                        title = context.getResources().
                                getString(R.string.log_time_title_monment);
                    }
                } else if (((Long) group.first) < 86400000L) {
                    int hours = (int) Math.floor(((Long) group.first)
                            * 1.0f / 3.6E06f);
                    title = context.getResources().
                            getQuantityString(R.plurals.log_time_title_hour,
                                    hours, hours);
                } else {
                    int days = (int) Math.floor(((Long) group.first)
                            * 1.0f / 8.64E07f);
                    title = context.getResources().
                            getQuantityString(R.plurals.log_time_title_day,
                                    days, days);
                }
                LogEntry entry = null;
                for (int i = 0; i < ((List)
                        group.second).size(); i++) {
                    entry = (LogEntry) (((List)
                            group.second).get(i));
                    // Only a group's first row can carry the title. If the title is already shown,
                    // for example by an earlier page, the previous row loses its divider so the
                    // two groups read as one.
                    if (i == 0) {
                        if (headerTitles.contains(title)) {
                            if (entries.size() > 0) {
                                entries.get(entries.size() - 1).showDivider = false;
                            }
                        } else {
                            entry.showTitle = true;
                            headerTitles.add(title);
                        }
                    }
                    entry.timeTitle = title;
                    entry.inputCallback = entryListener;
                    entry.toggleCallback = entryToggleListener;
                    entry.isNew = false;
                    // Outside home mode, a row is new when its first file is newer than
                    // lastLogTime. With no stored time (-1), all of its files count; otherwise
                    // only the newer ones count, for example 2 of 5.
                    if (!homeMode && entry.files != null
                            && entry.files.size() > 0) {
                        if (entry.files.get(0).getDateModified() > lastLogTime) {
                            entry.isNew = true;
                            if (lastLogTime == -1) {
                                newCount += entry.fileCount;
                            } else {
                                for (CommonFileEntry f : entry.files) {
                                    if (f.getDateModified() > lastLogTime) {
                                        newCount++;
                                    }
                                }
                            }
                        }
                    }
                    allItems.addAll(entry.files);
                }
                // The group's last row gets a divider.
                if (entry != null) {
                    entry.showDivider = true;
                }
                entries.addAll(((List<LogEntry>) group.second));
            }
        }
        // An empty result marks the end of the data, which stops further scroll-triggered pages
        // and the loading-more indicator.
        if (count == 0) {
            noMoreData = true;
            if (dataSource != null) {
                dataSource.setLoadingMore(false);
            }
        }
        if (entries.size() > 0) {
            entries.get(0).showHeader = true;
            entries.get(0).inHome = homeMode;
            // The oldest loaded timestamp becomes the bound for the next page.
            endTime = entries.get(entries.size() - 1).timestamp;
            if (!homeMode) {
                if (entries.get(0).files != null &&
                        entries.get(0).files.size() > 0) {
                    // Stores the first row's first file time, so the next load marks only later
                    // files as new.
                    lastLogTime = entries.get(0).files.get(0).getDateModified();
                }
                AdUnlockStore.getInstance().
                        putLong("last_log_time", lastLogTime);
            }
        }
    }

    /**
     * Starts a load from the current time and reads the stored last log time; returns the new
     * nowTime.
     */
    private long resetTimes() {
        nowTime = new Date().getTime();
        endTime = nowTime;
        lastLogTime = AdUnlockStore.getInstance().
                getLong("last_log_time", -1L);
        return nowTime;
    }

    /**
     * Unchecks all files and takes the activity out of selection mode.
     */
    public void clearAndRefresh() {
        clearSelection();
        ((FileExplorerActivity) context).exitSelectionMode();
    }

    private void notifyAdapter() {
        RecyclerView.Adapter adapter = recyclerView == null ? null : recyclerView.getAdapter();
        // Skipped while the list computes layout, because RecyclerView throws if
        // notified during layout. Data set in the meantime shows on the next notify.
        if (adapter == null || recyclerView.isComputingLayout()) {
            return;
        }
        try {
            // With a HomeAdapter, the whole adapter is notified, since the number of log rows
            // may change.
            if (adapter instanceof HomeAdapter) {
                if (entries.size() > 0) {
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.notifyDataSetChanged();
                }
            } else {
                dataSource.notifyDataSetChanged();
            }
        } catch (Exception e) {
            Logger.e("text", e.toString());
        }
    }

    /**
     * Builds groups from AccountStore files of type 51 with times from end up to start, sorted by
     * age key.
     */
    private List<Pair<Long, List<LogEntry>>> groupLogs(long start, long end) {
        List<Pair<Long, List<LogEntry>>> entries =
                new ArrayList<>();
        entries.addAll(buildGroups(start, end,
                51));
        Collections.sort(entries, pairTimeComparator);
        return entries;
    }

    /**
     * Orders by age key, ascending. The long difference is reduced to its sign, which avoids the
     * overflow that casting a large difference to int could cause.
     */
    private Comparator<Pair<Long, List<LogEntry>>> pairTimeComparator =
            new Comparator<Pair<Long, List<LogEntry>>>() {
                @Override
                public int compare(Pair<Long, List<LogEntry>> pair1, Pair<Long, List<LogEntry>> pair2) {
                    long ret = pair2.first - pair1.first;
                    if (ret == 0) {
                        return 0;
                    } else if (ret < 0) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            };

    /**
     * Walks the files newest first, skipping non-LogFile items, times of 0 or -1, and times
     * outside [end, beginning]. Each file's age is rounded up to a whole unit to form its group
     * key, and consecutive files with the same key go into one entry.
     */
    private List<Pair<Long, List<LogEntry>>> buildGroups(long beginning, long end, int type) {
        List<Pair<Long, List<LogEntry>>> ret = new ArrayList<>();
        String protocol = "";
        switch (type) {
            case 51:
                protocol = "net://";
                break;
            case 52:
                protocol = "ftp://";
                break;
            default:
                protocol = "net://";
                break;
        }
        List<CommonFileEntry> files = AccountStore.
                getFiles(context, protocol);
        Collections.sort(files, itemTimeComparator);
        long lastIdx = -1;
        for (CommonFileEntry f : files) {
            if (!(f instanceof LogFile)) {
                continue;
            }
            long time = ((LogFile) f).time;
            if (time == 0 || time == -1) {
                continue;
            }
            if (time > beginning || time < end) {
                continue;
            }
            // round the age up to a whole minute, hour or day
            long diff = nowTime - time;
            // The unit is a minute up to one hour of age, an hour up to one day, and a day beyond
            // that. For example, age 90000 → 2 × 60000 = 120000. Age exactly 3600000 stays
            // 3600000, which loadEntries titles as 1 hour.
            long unit = 86400000L;
            if (diff <= 3600000L) {
                unit = 60000L;
            } else if (diff <= 86400000L) {
                unit = 3600000L;
            }
            long idx;
            if (diff % unit == 0) {
                idx = (diff / unit) * unit;
            } else {
                idx = ((diff / unit) + 1) * unit;
            }
            List<LogEntry> item;
            // Equal keys are adjacent because the files are sorted newest first; the file joins
            // the last entry and the entry's count is updated.
            if (lastIdx == idx && ret.size() > 0) {
                Pair<Long, List<LogEntry>> pair = ret.get(ret.size() - 1);
                List<LogEntry> logEntries = pair.second;
                LogEntry tmp = logEntries.get(logEntries.size() - 1);
                tmp.files.add(f);
                tmp.fileCount = tmp.files.size();
            } else {
                item = new ArrayList<>();
                LogEntry entry = createEntry(f, type);
                if (entry != null) {
                    item.add(entry);
                    ret.add(new Pair<>(idx, item));
                    lastIdx = idx;
                }
            }
        }
        return ret;
    }

    /**
     * Newest first. It casts both items to LogFile, so the list from AccountStore must hold only
     * LogFile items when it is sorted.
     */
    private Comparator<CommonFileEntry> itemTimeComparator =
            new Comparator<CommonFileEntry>() {
                @Override
                public int compare(CommonFileEntry item1, CommonFileEntry item2) {
                    long ret = ((LogFile) item2).time -
                            ((LogFile) item1).time;
                    if (ret == 0) {
                        return 0;
                    } else if (ret < 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            };

    /**
     * Returns null for anything but a LogFile. Type 52 gives an FTP entry; every other type gives
     * a cloud-drive entry with sourceType 51.
     */
    protected LogEntry createEntry(CommonFileEntry e, int type) {
        if (!(e instanceof LogFile)) {
            return null;
        }
        LogEntry entry = new LogEntry();
        entry.timestamp = ((LogFile) e).time;
        entry.files.add(e);
        entry.fileCount = entry.files.size();
        switch (type) {
            case 51:
                entry.protocol = "net://";
                entry.title = context.getResources().
                        getString(R.string.cloud_drive);
                entry.sourceType = 51;
                break;
            case 52:
                entry.protocol = "ftp://";
                entry.title = context.getResources().
                        getString(R.string.log_txt_ftp);
                entry.sourceType = 52;
                break;
            default:
                entry.protocol = "net://";
                entry.title = context.getResources().
                        getString(R.string.cloud_drive);
                entry.sourceType = 51;
                break;
        }
        return entry;
    }


    /**
     * Orders entries by timestamp, newest first; used after merging groups.
     */
    private Comparator<LogEntry> entryTimeComparator =
            new Comparator<LogEntry>() {
                @Override
                public int compare(LogEntry entry1, LogEntry entry2) {
                    long ret = entry2.timestamp -
                            entry1.timestamp;
                    if (ret == 0) {
                        return 0;
                    } else if (ret < 0) {
                        return -1;
                    } else {
                        return 1;
                    }
                }
            };

    /**
     * onLoadStarted is called at the start of each refresh load with the showHome flag;
     * onDataLoaded is called after each load with the row count and newCount.
     */
    public interface LogListListener {
        void onLoadStarted(boolean isHome);

        void onDataLoaded(int itemCount, int newCount);
    }
}
