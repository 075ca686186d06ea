/*
 * Drives the file-transfer page, which has two states: a home view with send and receive buttons
 * above a grouped, collapsible transfer history, and a category grid of transferred files of one
 * type. Records come from the FileTransferManager singleton and become LocalFileItem lists on
 * background threads. Each thread stores its result in a field, then posts message 2 (history) or
 * 3 (category) to uiHandler, which feeds the adapters on the UI thread. Item checks reach the page
 * through SelectionListener, which keeps selectedFiles and selectedItems in step and reports each
 * change to the hosting FileExplorerActivity. refreshSelection and onVisibilityChange read and
 * reset that shared selection state.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.net.wifi.WifiConfiguration;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.app.filetransfer.ApkShareActivity;
import com.jalnolin.clean.pop.app.filetransfer.FileTransferReceiveActivity;
import com.jalnolin.clean.pop.app.filetransfer.FileTransferSendActivity;
import com.jalnolin.clean.pop.app.filetransfer.TransferFileSelectActivity;
import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.pop.esclasses.ESHorizontalScrollView;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.addressbar.AdvancedAddressBar;
import com.jalnolin.clean.ui.addressbar.style.AddressBarStyle;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.topclassify.TopClassifyGroup;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.jalnolin.clean.util.TypedMap;
import com.jalnolin.clean.util.PathUtils;
import com.jalnolin.clean.util.StringUtils;
import com.jalnolin.clean.util.HotspotUtil;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileLocation;
import com.manager.fs.FileSystemException;

import controlfile.AnalyticsTracker;
import controlfile.FileSource;
import controlfile.SectionAdapter;
import controlfile.ClassifyHeaderAdapter;
import controlfile.GridItemAdapter;
import controlfile.TransferHistoryAdapter;
import controlfile.LocalFileItem;
import controlfile.TransferRecord;
import controlfile.FileTransferManager;
import controlfile.AddressBarPaths;
import controlfile.ExitRateHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileTransferPage extends BaseCategoryView {

    /**
     * Static, so every instance shares the flag. The first selection sets it, and hiding the page
     * clears it.
     */
    public static boolean inSelectionMode;
    /**
     * Hotspot configuration saved when sending turns the hotspot off. restoreHotspot re-enables
     * the hotspot with it and resets this to null.
     */
    public static WifiConfiguration hotspotConfig;
    private LinearLayout progressLayout;
    private LinearLayout arrowLayout;
    private LinearLayout tipLayout;
    private ClassifyHeaderAdapter historyAdapter;
    private TransferHistoryAdapter historySource;
    private Handler uiHandler;
    /**
     * Category list that loadCategoryFiles builds on a worker thread and message 3 hands to
     * classifyAdapter. Its items are also unchecked when the page is hidden.
     */
    private List<LocalFileItem> pendingCategoryFiles;

    private RecyclerView transferRecyclerView;

    /**
     * History groups in the order the manager returns them. loadHistory replaces the whole map
     * before it posts message 2.
     */
    private Map<HistoryGroup, List<LocalFileItem>> historyGroups;
    private Button sendButton;
    private Button receiveButton;
    private TextView noInstallEsText;
    private View homeView;
    private View classifyView;
    private AdvancedAddressBar addressBar;
    private GridLayoutManager classifyLayoutManager;
    private GridItemAdapter classifyAdapter;
    private RecyclerView classifyRecyclerView;
    /**
     * Category type of the open TopClassifyGroup. It stays 0 until one is opened, and while it is
     * 0 onCleared does not reload a category list.
     */
    private int categoryType;
    /**
     * Public flag that onPageResume reads once, clears, and acts on by scrolling the history.
     */
    public boolean needsScrollToTop;
    /**
     * selectedFiles and selectedItems are parallel lists that selectionListener fills and empties
     * together. refreshSelection uses the files in a category view and the item uids on the home
     * view.
     */
    private List<CommonFileEntry> selectedFiles;
    private List<SectionAdapter.ItemUid> selectedItems;
    private SelectionListener selectionListener;

    public FileTransferPage(Activity context, FileSource source, BaseCategoryView.CategoryCallbacks callbacks) {
        super(context, source, callbacks);
    }

    @Override
    protected void initViews() {
        // Handler built with no looper argument, so it runs on the looper of the thread that calls
        // initViews. Both worker threads post here to update views.
        uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Message 2 ends a loadHistory run. With no groups the scroll-up arrow is hidden;
                // otherwise the tip gives way to the list. The progress view is hidden in every
                // case, even when historyGroups is still null.
                if (msg.what == 2) {
                    if (historyGroups != null) {
                        if (historyGroups.isEmpty()) {
                            arrowLayout.setVisibility(View.GONE);
                        } else {
                            tipLayout.setVisibility(View.GONE);
                            transferRecyclerView.setVisibility(View.VISIBLE);
                        }

                        if (msg.obj != null) {
                            // Per-type counts from loadTransferStats; updateCounts is skipped when
                            // the worker sent none.
                            Map<Integer, Integer> newCounts = (Map<Integer, Integer>) msg.obj;
                            historyAdapter.updateCounts(newCounts);
                        }

                        // Only group 0 starts expanded; every other key reads as false.
                        SparseBooleanArray expanded = new SparseBooleanArray(historyGroups.size());
                        expanded.put(0, true); // 默认展开第一组
                        historySource.setGroups(historyGroups, expanded);
                        historyAdapter.notifyDataSetChanged();
                    }
                    progressLayout.setVisibility(View.GONE);
                } else if (msg.what == 3) {
                    if (pendingCategoryFiles != null && classifyAdapter != null) {
                        classifyAdapter.setEntries(pendingCategoryFiles);
                    }
                }
            }
        };
        this.selectedFiles = new ArrayList<>();
        this.selectedItems = new ArrayList<>();
        this.inSelectionMode = false;
        // Receives check changes from each LocalFileItem, which gets this listener through its
        // sortInfo field in both loaders.
        this.selectionListener = new SelectionListener() {
            @Override
            public void onSelectionChanged(CommonFileEntry file, boolean isAdd, SectionAdapter.ItemUid itemitem) {
                if (isAdd) {
                    selectedFiles.add(file);
                    selectedItems.add(itemitem);
                } else {
                    selectedFiles.remove(file);
                    selectedItems.remove(itemitem);
                }
                // Only the first addition switches the host into selection mode; later changes
                // only report. Removing the last item does not leave the mode here.
                if (selectedFiles.size() > 0 && !inSelectionMode) {
                    inSelectionMode = true;
                    FileExplorerActivity activity = (FileExplorerActivity) context;
                    activity.enterSelectionMode();
                }
                ((FileExplorerActivity) context).selectionObserver.onChanged(new ArrayList<CommonFileEntry>(selectedFiles));
            }
        };
        // When the manager reports its records cleared, both lists are rebuilt through
        // StringUtils.post. The category list is rebuilt only if a category was opened and its
        // adapter still exists.
        FileTransferManager.getInstance().setCallback(new FileTransferManager.TransferCallback() {
            @Override
            public void onCleared() {
                StringUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        loadHistory();
                        if (categoryType != 0 && classifyAdapter != null) {
                            loadCategoryFiles(categoryType);
                        }
                    }
                });
            }
        });

        progressLayout = (LinearLayout) findView(R.id.progress_layout);
        arrowLayout = (LinearLayout) findView(R.id.file_transfer_lin_arrow);
        arrowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                transferRecyclerView.scrollToPosition(0);
            }
        });
        tipLayout = (LinearLayout) findView(R.id.file_transfer_lin_tip);
        transferRecyclerView = (RecyclerView) findView(R.id.file_transfer_recyclerview);
        historyAdapter = new ClassifyHeaderAdapter(context);
        historySource = new TransferHistoryAdapter(context, null);
        historySource.setSelectable(false);
        historyAdapter.setWrappedAdapter(historySource);
        // historyAdapter wraps historySource, so the RecyclerView sees the header adapter, and
        // changes to the source are followed by a notify on the wrapper.
        transferRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        transferRecyclerView.setNestedScrollingEnabled(false);
        transferRecyclerView.setAdapter(historyAdapter);
        transferRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) transferRecyclerView.getLayoutManager();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // The arrow appears once the first row scrolls off and hides again at the top.
                // Clicking it jumps to position 0.
                if (firstVisibleItemPosition > 0) {
                    arrowLayout.setVisibility(View.VISIBLE);
                } else {
                    arrowLayout.setVisibility(View.GONE);
                }
            }
        });
        historySource.setItemClickListener(new SectionAdapter.ItemClickListener<HistoryGroup, LocalFileItem>() {
            @Override
            public void onItemClick(int section, SectionAdapter.ItemUid itemUid, LocalFileItem file) {
                AnalyticsTracker.getInstance().logEvent("sender", "history", true);
                // Clicks are ignored when no FileExplorerActivity instance exists.
                if (FileExplorerActivity.getInstance() != null) {
                    try {
                        // When isVirtual returns false, the click stops with the not-exist toast.
                        // A FileSystemException from the check is printed, and the item is opened
                        // anyway.
                        if (!file.isVirtual()) {
                            ToastUtils.show(context, R.string.sender_file_not_exist, Toast.LENGTH_SHORT);
                            return;
                        }
                    } catch (FileSystemException exc) {
                        exc.printStackTrace();
                    }
                    String path = file.getPath();
                    // Directories open in the explorer by path; files open by name and path.
                    if (file.getFileType().isDirectory()) {
                        FileExplorerActivity.getInstance().openDirectory(path);
                    } else {
                        FileExplorerActivity.getInstance().openFile(file.getName(), path);
                    }
                }
            }

            @Override
            public void onGroupClick(int section, SectionAdapter.GroupUid groupUid, HistoryGroup file) {

            }
        });

        // Any insert or remove in the history source redraws the whole wrapper rather than one
        // row.
        historySource.setChangeListener(new SectionAdapter.ChangeListener() {
            @Override
            public void onItemInserted(int position) {
                historyAdapter.notifyDataSetChanged();
            }

            @Override
            public void onItemRemoved(int position) {
                historyAdapter.notifyDataSetChanged();
            }
        });
        sendButton = (Button) findView(R.id.btn_send);
        receiveButton = (Button) findView(R.id.btn_receive);
        noInstallEsText = (TextView) findView(R.id.tv_no_install_es);
        // Adds the underline paint flag to whatever flags the text already has.
        noInstallEsText.setPaintFlags(noInstallEsText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        noInstallEsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logEvent("sender", "noES", true);
                context.startActivity(new Intent(context, ApkShareActivity.class));
            }
        });
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logEvent("sender", "send", true);
                // Turn off an active hotspot before sending; restoreHotspot() brings it back.
                if (HotspotUtil.isWifiApEnabled()) {
                    // Kept in a static field, so restoreHotspot, which is static, can use it
                    // without a page instance.
                    hotspotConfig = HotspotUtil.getWifiApConfiguration();
                    HotspotUtil.disableWifiAp();
                }
                Intent intent = new Intent(context, TransferFileSelectActivity.class);
                context.startActivity(intent);
            }
        });
        receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logEvent("sender", "receive", true);
                Intent intent = new Intent(context, FileTransferReceiveActivity.class);
                context.startActivity(intent);
            }
        });

        homeView = findView(R.id.file_send_home_view);
        classifyView = findView(R.id.file_send_classify_view);
        classifyRecyclerView = (RecyclerView) findView(R.id.recyclerview_classify);
        classifyLayoutManager = getSpanLayoutManager();
        classifyRecyclerView.setLayoutManager(classifyLayoutManager);
        addressBar = (AdvancedAddressBar) findView(R.id.address_bar);

        initEmptyView();

        // Runs last, so each page creation checks for a user name and opens the naming dialog when
        // none is set.
        startSendIfNeeded();
    }

    private void startSendIfNeeded() {
        UserSettings operator = UserSettings.getInstance();
        boolean hasSetName = operator.hasSetName();
        if (hasSetName == false) {
            FileTransferSendActivity.showNameSettingDialog(getActivity(), false, null);
        }
    }

    @Override
    protected void onFileLoaded(CommonFileEntry file, TypedMap extras) {
        hideEmptyView();
        FileExplorerActivity.getInstance().updateTitleBar();
        // currentPath holds the display name. onCategoryChanged, hasSelection and onPageClose test
        // it against the send root.
        currentPath = file.getDisplayName();
        boolean isRoot = PathUtils.isFileSendRoot(file.getDisplayName());
        if (isRoot) {
            showHomeView();
            // With history enabled, history loads in the background, and the progress view shows
            // only when DeviceUtils.shouldShowProgress agrees; message 2 hides it again. Otherwise
            // the list, arrow and progress are hidden and only the tip shows.
            if (AdUnlockStore.getInstance().isTransferHistoryEnabled()) {
                tipLayout.setVisibility(View.GONE);
                loadHistory();
                if (DeviceUtils.shouldShowProgress(context)) {
                    progressLayout.setVisibility(View.VISIBLE);
                }
            } else {
                transferRecyclerView.setVisibility(View.GONE);
                tipLayout.setVisibility(View.VISIBLE);
                arrowLayout.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }
        } else if (file instanceof TopClassifyGroup) {
            showClassifyView();
            TopClassifyGroup category = (TopClassifyGroup) file;
            categoryType = category.getClassifyType();
            // A new adapter is made for each category opened, so the observer and layout type
            // below are set fresh. The observer shows the empty view whenever a full data change
            // leaves no items.
            classifyAdapter = new GridItemAdapter(context);
            classifyRecyclerView.setAdapter(classifyAdapter);
            classifyAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    if (classifyAdapter.getItemCount() == 0) {
                        showEmptyView();
                    } else {
                        hideEmptyView();
                    }
                }
            });
            classifyAdapter.setLayoutType(category.getClassifyType());
            // Columns are set here, before the worker thread's list arrives in message 3. For type
            // 2 this also sets the item width on the new adapter.
            updateSpanCount(categoryType);
            loadCategoryFiles(category.getClassifyType());
            setAddressPath(file.getDisplayName());
        }
    }

    @Override
    public void onPagePause() {
        super.onPagePause();
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();
        // Releases the shared transfer manager, then calls ExitRateHelper.showSenderRate.
        FileTransferManager.getInstance().release();
        ExitRateHelper.showSenderRate(context);
    }

    @Override
    public CommonFileEntry getRootLocation() {
        if (rootLocation == null)
            rootLocation = new FileLocation("filesend://");
        return rootLocation;
    }

    @Override
    protected void onPageStart() {
    }

    @Override
    public void onCategoryChanged(int type) {
        // The type argument is ignored: columns are recomputed for the stored categoryType, and
        // only when a category, not the root, is open.
        if (currentPath != null) {
            if (!PathUtils.isFileSendRoot(currentPath)) {
                updateSpanCount(categoryType);
            }
        }
    }

    /**
     * Types 3 and 4 use one column, types 1 and 5 derive a count from the physical width, and type
     * 2 sets columns plus an item width. Any other type leaves the count as it was.
     */
    private void updateSpanCount(int type) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        boolean isLargeDevice = DeviceUtils.isLargeScreen(context);
        boolean isPortrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        switch (type) {
            case 3:
            case 4:
                classifyLayoutManager.setSpanCount(1);
                break;
            case 1:
            case 5:
                int spanCount = 4;
                if (!isLargeDevice) {
                    // widthPixels / densityDpi is the width in inches, so 1080 px at 480 dpi gives
                    // 2.25 * 25.4 = 57.15. In portrait that is between 50 and 60, so 4 columns stay.
                    float screenSize = (float) dm.widthPixels / dm.densityDpi * 25.4f;
                    if (isPortrait) {
                        if (screenSize < 50) {
                            spanCount = 3;
                        } else if (screenSize > 60) {
                            spanCount = 5;
                        }
                    } else {
                        // Landscape example: 2340 px at 480 dpi gives 4.875 * 25.4 = 123.825, and
                        // 123.825 / 13 + 0.5 truncates to 10. That becomes 8 on the light theme and
                        // 9 on the dark one.
                        spanCount = (int) ((screenSize) / 13 + 0.5f);
                        if (!ThemeManager.getInstance().isDarkTheme()) {
                            spanCount -= 2;
                        } else {
                            spanCount -= 1;
                        }
                    }
                }
                classifyLayoutManager.setSpanCount(spanCount);
                break;
            case 2:
                // Example on a 1080 by 2340 screen: portrait gives 4 columns of 1080 / 4 = 270 px.
                // Landscape on a screen that is not large gives (int)(2340 / 1080.0 * 4) = 8
                // columns of 2340 / 8 = 292 px. Min and max give the same result whichever order
                // getScreenSize returns the sides in.
                int[] res = DeviceUtils.getScreenSize(context);
                int width = 0;
                int columnCount = 4;
                int screenW = Math.min(res[0], res[1]);
                int screenH = Math.max(res[0], res[1]);
                if (isPortrait || isLargeDevice) {
                    width = screenW / columnCount;
                } else {
                    columnCount = (int) ((double) screenH / screenW * columnCount);
                    width = screenH / columnCount;
                }
                // The width goes to the adapter only once a category has been opened; the span
                // count is set either way.
                if (classifyAdapter != null) {
                    classifyAdapter.setItemWidth(width);
                }
                classifyLayoutManager.setSpanCount(columnCount);
                break;
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        if (needsScrollToTop) {
            needsScrollToTop = false;
            // Scrolls to position 1 only when history rows exist. The flag is cleared even when no
            // scroll happens.
            if (historySource != null && historySource.getItemCount() > 0) {
                transferRecyclerView.smoothScrollToPosition(1);
            }
        }
    }

    @Override
    public void onConfigChange(Configuration config) {

        super.onConfigChange(config);
        // Rebinds both lists so their items are drawn again under the new configuration.
        historyAdapter.notifyDataSetChanged();
        if (classifyAdapter != null) {
            classifyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onVisibilityChange(boolean visible) {
        super.onVisibilityChange(visible);
        // On hiding, selection mode ends and every history and category item is unchecked, and
        // both selection lists are emptied. Both adapters redraw whether the page was hidden or
        // shown.
        if (visible == false) {
            inSelectionMode = false;
            if (historyGroups != null && historyGroups.size() > 0) {
                Iterator<List<LocalFileItem>> list = historyGroups.values().iterator();
                while (list.hasNext()) {
                    List<LocalFileItem> sub = list.next();
                    if (sub != null && sub.size() > 0) {
                        Iterator<LocalFileItem> tempList = sub.iterator();
                        while (tempList.hasNext()) {
                            LocalFileItem ff = tempList.next();
                            ff.checked = false;
                        }
                    }
                }
            }
            selectedFiles.clear();
            selectedItems.clear();
            if (pendingCategoryFiles != null) {
                Iterator<LocalFileItem> popIter = pendingCategoryFiles.iterator();
                while (popIter.hasNext()) {
                    popIter.next().checked = false;
                }
            }
        }
        historyAdapter.notifyDataSetChanged();
        if (classifyAdapter != null) {
            classifyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setTouchListener(View.OnTouchListener listener) {
    }

    @Override
    public List<CommonFileEntry> getSelectedFiles() {
        // Returns a copy, so callers cannot change the page's own selection list.
        return new ArrayList<CommonFileEntry>(selectedFiles);
    }

    @Override
    public String getPageKey() {
        return "filesend://";
    }

    @Override
    public CommonFileEntry getCurrentFile() {
        return super.getCurrentFile();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {

    }

    private void loadHistory() {
        // Builds the history on a new thread, one per call; results reach the UI only through
        // message 2.
        new Thread() {
            @Override
            public void run() {
                // LinkedHashMap keeps the groups in the order the manager's key set yields them.
                Map<HistoryGroup, List<LocalFileItem>> listItem = new LinkedHashMap<HistoryGroup, List<LocalFileItem>>();
                Map<String, List<TransferRecord>> hmap = FileTransferManager.getInstance().getRecords();
                if (hmap != null) {
                    Set<String> keySet = hmap.keySet();
                    int index = 0;
                    for (String key : keySet) {
                        List<TransferRecord> recordList = hmap.get(key);
                        HistoryGroup historyGroup = new HistoryGroup();
                        // fileCount counts every entry in the list, including null records or
                        // paths that are skipped below.
                        historyGroup.fileCount = recordList != null ? recordList.size() : 0;
                        // Each key must contain an underscore. The group name is the text before
                        // the first one, so "ab_cd_1" gives "ab".
                        historyGroup.folderName = key.substring(0, key.indexOf("_"));
                        // Only the first group gets isFirst.
                        if (index == 0) {
                            historyGroup.isFirst = true;
                        }
                        index++;
                        List<LocalFileItem> fileTransferList = new ArrayList<LocalFileItem>();
                        if (recordList != null) {
                            for (TransferRecord record : recordList) {
                                if (record == null || record.filePath == null) {
                                    continue;
                                }
                                File file = new File(record.filePath);
                                final LocalFileItem fileTransferItem = new LocalFileItem(file);
                                // Directories are flagged through favorite and carry their child
                                // count in position. When listFiles returns null, the count stays
                                // at its default.
                                if (file.isDirectory()) {
                                    fileTransferItem.favorite = true;
                                    if (file.listFiles() != null) {
                                        fileTransferItem.position = file.listFiles().length;
                                    }
                                }
                                // The record's name, transfer time and flag replace the values
                                // taken from the file.
                                fileTransferItem.displayName = record.displayName;
                                fileTransferItem.lastModified = record.transferTime;
                                fileTransferItem.fileType2 = record.transferFlag;
                                fileTransferItem.sortInfo = selectionListener;
                                fileTransferList.add(fileTransferItem);
                            }
                        }
                        listItem.put(historyGroup, fileTransferList);
                    }
                }
                Map<Integer, Integer> newCounts = loadTransferStats();
                // Assigned before the message is sent, so the handler reads this run's groups.
                historyGroups = listItem;
                Message msg = new Message();
                msg.what = 2;
                msg.obj = newCounts;
                uiHandler.sendMessage(msg);
            }
        }.start();
    }

    /**
     * Gathers the last view time for types 1 through 5 and lets the manager count the new records
     * for each.
     */
    private Map<Integer, Integer> loadTransferStats() {
        Map<Integer, Long> timeMap = new HashMap<>();
        timeMap.put(1, getLastTransferTime(1));
        timeMap.put(2, getLastTransferTime(2));
        timeMap.put(3, getLastTransferTime(3));
        timeMap.put(4, getLastTransferTime(4));
        timeMap.put(5, getLastTransferTime(5));
        return FileTransferManager.getInstance().countNewByType(timeMap);
    }

    // Falls back to three days ago when no time has been stored for the type.
    private long getLastTransferTime(int type) {
        long lastTime = UserSettings.getInstance().getLastViewTime(type);
        // -1 marks a missing time. 3 * 24 * 3600 * 1000 is 259,200,000 ms, computed in int
        // arithmetic and within its range.
        if (lastTime == -1) {
            return new Date().getTime() - 3 * 24 * 3600 * 1000;
        }
        return lastTime;
    }

    private void loadCategoryFiles(final int type) {
        new Thread() {
            @Override
            public void run() {
                // The list from getRecordsByType is iterated directly, so it must not be null.
                // Records whose file no longer exists are skipped, unlike in loadHistory, which
                // keeps them.
                List<TransferRecord> recordList = FileTransferManager.getInstance().getRecordsByType(type);
                List<LocalFileItem> fileTransferList = new ArrayList<LocalFileItem>();
                for (TransferRecord record : recordList) {
                    File file = new File(record.filePath);
                    if (!file.exists()) {
                        continue;
                    }
                    LocalFileItem fileTransferItem = new LocalFileItem(file);
                    if (file.isDirectory()) {
                        fileTransferItem.favorite = true;
                        if (file.listFiles() != null) {
                            fileTransferItem.position = file.listFiles().length;
                        }
                    }
                    fileTransferItem.displayName = record.displayName;
                    fileTransferItem.lastModified = record.transferTime;
                    fileTransferItem.fileType2 = record.transferFlag;
                    fileTransferItem.sortInfo = selectionListener;
                    fileTransferList.add(fileTransferItem);
                }
                Message msg = new Message();
                msg.what = 3;
                // Stored before message 3 is sent, and the handler hands it to classifyAdapter.
                pendingCategoryFiles = fileTransferList;
                uiHandler.sendMessage(msg);
            }

        }.start();
    }

    /**
     * Public switch from the tip to the history list; it loads nothing.
     */
    public void showTransferList() {
        tipLayout.setVisibility(View.GONE);
        transferRecyclerView.setVisibility(View.VISIBLE);
    }

    // Removes the selected entries from the shown list and updates the group counts.
    public void refreshSelection() {
        // In a category view, the selected files are removed from the grid. On the home view, each
        // selected history item is deselected and its group's fileCount drops by one.
        if (hasSelection()) {
            if (selectedFiles != null) {
                for (CommonFileEntry file : selectedFiles) {
                    classifyAdapter.removeItem(file);
                }
            }
        } else {
            if (selectedItems != null) {
                SectionAdapter.GroupUid lastSection = null;
                int i = 0;
                for (SectionAdapter.ItemUid item : selectedItems) {
                    historySource.deselect(item);
                    // The group header is looked up at the item's group position; entries that are
                    // not a HistoryGroup are left unchanged.
                    Object entry = historySource.getItemAt(item.group.position);
                    if (entry != null && entry instanceof HistoryGroup) {
                        HistoryGroup historyGroup = (HistoryGroup) entry;
                        historyGroup.fileCount--;
                    }
                    // i counts items whose group is the same object as lastSection. Such an item
                    // is notified only when i equals the list size, so three items in one group
                    // give one notify, on the third. An item from another group is notified at
                    // once and becomes lastSection.
                    if (lastSection == null) {
                        lastSection = item.group;
                    }
                    if (lastSection == item.group) {
                        i++;
                        if (i != selectedItems.size()) {
                            continue;
                        }
                    }
                    historySource.notifyItemChanged(item.group.position);
                    lastSection = item.group;
                }
            }
        }
    }

    @Override
    public void refreshAdapters() {
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Re-enables the hotspot with the saved config, if there is one, then clears it, so a second
     * call does nothing.
     */
    public static void restoreHotspot() {
        if (hotspotConfig != null) {
            HotspotUtil.setWifiApEnabled(hotspotConfig, true);
            hotspotConfig = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_transfer_page;
    }

    private void showHomeView() {
        homeView.setVisibility(View.VISIBLE);
        classifyView.setVisibility(View.GONE);
    }

    private void showClassifyView() {
        homeView.setVisibility(View.GONE);
        classifyView.setVisibility(View.VISIBLE);
    }

    /**
     * Styles the bar and splits path into two parallel lists, target paths and display labels; the
     * labels fill the bar and clicks open the matching path.
     */
    public void setAddressPath(String path) {
        AddressBarStyle style = new AddressBarStyle();
        style.background = context.getResources().getDrawable(R.color.transparent);
        style.pressedBackground = context.getResources().getDrawable(R.drawable.main_addressbar_address_bg_click_02);
        style.textColor = R.color.window_addressbar_text;
        style.showArrow = false;
        style.style = 0;
        style.arrowDrawable = context.getResources().getDrawable(R.drawable.arrow_gray);
        addressBar.setDrawableRes(style);
        addressBar.setIsBroadMode(true);
        List<String> pathList = new ArrayList<String>();
        List<String> displayList = new ArrayList<String>();
        AddressBarPaths.splitPath(context, path, pathList, displayList);
        ESHorizontalScrollView scrollView = (ESHorizontalScrollView) findView(R.id.scrollView);
        // The scroll to the rightmost segment is posted rather than run now, so it happens after
        // the current pass on this thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_RIGHT);
            }
        });
        addressBar.setOnAddressBarClickListener(new AdvancedAddressBar.OnAddressBarClickListener() {
            @Override
            public void onAddressClick(View view, int position, int itemCount) {
                // Clicks on the last segment are ignored; any earlier one opens the entry of
                // pathList at the same index.
                if (position >= itemCount - 1) {
                    return;
                }
                openPath(pathList.get(position));
            }
        });
        final String[] list = new String[displayList.size()];
        displayList.toArray(list);
        addressBar.setDisplayPaths(list);
    }

    /**
     * True whenever a path is set and it is not the send root. refreshSelection uses it to choose
     * between the grid and the history.
     */
    private boolean hasSelection() {
        if (currentPath != null && !PathUtils.isFileSendRoot(currentPath)) {
            return true;
        }
        return false;
    }

    @Override
    public CommonFileEntry onPageClose() {
        // At the root it returns null. In a category, the adapter is emptied and dropped, so a
        // late message 3 is not shown, and the root is opened and returned. With no path yet, the
        // base class decides.
        if (currentPath != null) {
            if (PathUtils.isFileSendRoot(currentPath)) {
                return null;
            } else {
                classifyAdapter.setEntries((List) null);
                classifyAdapter = null;
                openPath("filesend://");
                return new FileLocation("filesend://");
            }
        }
        return super.onPageClose();
    }

    /**
     * Callback handed to every LocalFileItem through sortInfo; isAdd chooses between adding to and
     * removing from the selection.
     */
    public static interface SelectionListener {
        public void onSelectionChanged(CommonFileEntry file, boolean isAdd, SectionAdapter.ItemUid itemUid);
    }

    @Override
    protected void initEmptyView() {
        // Uses the platform id android.R.id.empty for the empty container.
        emptyView = findView(android.R.id.empty);
        emptyImageView = (ImageView) findView(R.id.content_empty_iv);
    }

    @Override
    protected void showEmptyView() {
        if (null != emptyView && null != emptyImageView) {
            emptyView.setVisibility(View.VISIBLE);
            // Picks the empty picture by categoryType: 2 gives none_image, 4 none_video, 3
            // none_music and 1 none_app. Any other type, such as 5, keeps none_folder. Nothing
            // shows unless both views were found.
            int res = R.drawable.none_folder;
            switch (categoryType) {
                case 2:
                    res = R.drawable.none_image;
                    break;
                case 4:
                    res = R.drawable.none_video;
                    break;
                case 3:
                    res = R.drawable.none_music;
                    break;
                case 1:
                    res = R.drawable.none_app;
                    break;
            }
            emptyImageView.setImageResource(res);
        }
    }

    @Override
    protected void hideEmptyView() {
        if (null != emptyView) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * Non-static inner class, so each group holds a reference to the page. loadHistory makes one
     * for each record key.
     */
    public class HistoryGroup {
        public String folderName;
        public int fileCount;
        public boolean isFirst;
    }
}
