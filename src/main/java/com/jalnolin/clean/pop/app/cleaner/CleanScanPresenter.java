/*
 * Drives the junk scan screen. It starts the scanner and fills a list with found items while the
 * scan runs. It then swaps to a summary list and turns the action button from cancel into clean.
 * setupList must run before startScan, because the scan callback and the 200 ms progress loop both
 * use the list adapter that setupList creates. Each finished item is marked done on a schedule
 * spread over scanDuration, and the last one triggers finishScan. Pressing clean first makes sure
 * the head is expanded, and only then passes the summary items to the result list and starts
 * cleaning.
 */
package com.jalnolin.clean.pop.app.cleaner;

import android.os.Build;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.ScanCallback;
import controlfile.ScanItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 扫描垃圾，以及扫描垃圾后内容展示的Presenter
 */

public class CleanScanPresenter extends BaseCleanPresenter {

    /**
     * Base length in milliseconds of the paced scan display. The constructor adds 0 to 400 ms in
     * 100 ms steps, so the value ends up between 2500 and 2900.
     */
    private int scanDuration = 2500;

    private RecyclerView recyclerView;

    private ScanListAdapter scanAdapter;
    private ScanSummaryAdapter scanSummary;
    private CleanResultAdapter resultAdapter;

    private List<ScanItem> pendingItems = new ArrayList<ScanItem>();
    private long startTime;
    /**
     * Number of items the scanner has reported finished, used as the step index when spacing out
     * the completion times.
     */
    private int itemsDone = 0;

    /**
     * Set once every list item is marked done; it stops the progress loop from posting itself
     * again.
     */
    private boolean scanFinished;

    private ScanCallback scanCallback;
    private long totalSize = 0;

    /**
     * Fires as the app bar moves, and an offset of 0 means it is fully expanded. The listener
     * removes itself first, so cleaning starts only once per expansion. It swaps in the result
     * list only when the summary has items.
     */
    private AppBarLayout.OnOffsetChangedListener offsetListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            if (verticalOffset == 0) {
                Logger.e("offset", verticalOffset + " click ");
                scanHead.removeOnOffsetChangedListener(offsetListener);

                List<ScanItem> cks = scanSummary.getItems();
                if (cks != null && cks.size() > 0) {
                    recyclerView.setAdapter(resultAdapter);
                    resultAdapter.setItems(cks);
                }

                scanHead.startCleaning();
            }
        }
    };

    public CleanScanPresenter(BaseActivity activity, com.jalnolin.clean.view.ScanHead scanHeadInterface) {
        super(activity, scanHeadInterface);

        scanDuration += new Random().nextInt(5) * 100;
        recyclerView = scanHead.getRecyclerView();
        scanCallback = new ScanCallback() {
            @Override
            public void onItemsFound(List<ScanItem> items) {
                for (ScanItem item : items) {
                    scanAdapter.addItem(item);
                    scanSummary.addItem(item);
                }
                scanAdapter.onItemsAdded(items);
            }

            @Override
            public void onItemChanged(ScanItem item) {

            }

            @Override
            public void onItemFinished(final ScanItem item) {
                // With an empty list the divisor falls back to 6, so the division below is never
                // by zero.
                int itemCount = scanAdapter.getItemCount();
                if (itemCount == 0) {
                    itemCount = 6;
                }
                itemsDone++;
                // 让每一项的完成时间均匀分布在整个扫描时长内
                int time = scanDuration / itemCount * itemsDone;
                // Example: scanDuration 2500 with 5 items gives 500 ms per step, so the 3rd
                // finished item is due at 1500 ms. If 900 ms have passed, the delay is 600; if
                // 2000 ms have passed, it is 0 and the item is marked at once.
                int delay = System.currentTimeMillis() - startTime < time ? (int) (time - (System.currentTimeMillis() - startTime)) : 0;
                scanHead.getUiHandler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // The scan may have been cancelled while this was queued; the UI is then
                        // left alone.
                        if (stopped) {
                            return;
                        }
                        scanAdapter.markItemDone(item);

                        // finishScan runs from the last delayed marker, so the result never
                        // appears before the paced schedule ends.
                        if (scanAdapter.isAllDone()) {
                            scanFinished = true;
                            finishScan();
                        }
                    }
                }, delay);
            }

            @Override
            public void onScanPath(String path) {
                scanHead.showScanPath(path);
            }
        };
    }

    public void setupList() {
        scanFinished = false;
        scanAdapter = new ScanListAdapter(activity);
        scanSummary = new ScanSummaryAdapter(activity, scanHead);
        recyclerView.setAdapter(scanAdapter);
        // The scanner reports through the callback built in the constructor, so this must be set
        // before startScan calls start.
        scanHead.getScanner().setCallback(scanCallback);
        scanHead.getSizeLayout().setGravity(Gravity.LEFT);
    }

    /**
     * 开始扫描垃圾
     */
    public void startScan() {
        startTime = System.currentTimeMillis();
        // Rows change every 200 ms, so no item animator is used during the scan; finishScan sets
        // one again.
        recyclerView.setItemAnimator(null);
        recyclerView.setClipToPadding(true);
        TextView goToCleaningBtn = scanHead.getActionButton();
        goToCleaningBtn.setText(R.string.confirm_cancel);
        goToCleaningBtn.setBackgroundResource(R.drawable.btn_80_01_selector);
        goToCleaningBtn.setTextColor(activity.getThemeManager().getColor(R.color.clean_cancel_text_color));
        goToCleaningBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before stopping the scanner so that runnables already queued
                // return without touching the UI.
                stopped = true;
                scanHead.getScanner().stop();
                scanHead.onScanCancelled();
                if (activity instanceof FileExplorerActivity) {
                    ((FileExplorerActivity) activity).closeCleaner();
                } else {
                    activity.finish();
                }
            }
        });
        scanHead.getScanProgressView().startProgress();

        scanHead.getScanner().start();
        // Progress loop that runs every 200 ms until scanFinished is set. The loop checks
        // scanFinished after showing the size, so one last tick still shows the full size.
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                if (stopped) {
                    return;
                }
                int time = (int) (System.currentTimeMillis() - startTime);
                if (time < scanDuration) {
                    totalSize = scanHead.getScanner().getScannedSize();
                    // The shown size grows in step with elapsed time. For example, a scanned size
                    // of 1,000,000 at 1250 ms of 2500 shows 500,000. After scanDuration the real
                    // scanned size is shown.
                    long currentSize = totalSize * time / scanDuration;
                    scanHead.showJunkSize(currentSize);
                } else {
                    scanHead.showJunkSize(scanHead.getScanner().getScannedSize());
                }
                if (!scanFinished) {
                    scanHead.refreshScanProgress();
                    scanHead.getUiHandler().postDelayed(this, 200);
                }

                // Redraws every row on each tick, including the final tick.
                scanAdapter.notifyItemRangeChanged(0, scanAdapter.getItemCount());
            }
        };
        scanHead.getUiHandler().postDelayed(r, 200);
    }

    /**
     * 垃圾扫描结束
     */
    public void finishScan() {
        // The finished result is stored before any UI change, so it is recorded even if the user
        // leaves the screen right away.
        AdUnlockStore.getInstance().onScanFinished();
        AdUnlockStore.getInstance().saveScanResult(scanHead.getScanner().getResult());
        // API levels 11 to 13 keep no item animator; all other levels get the default one for the
        // summary list.
        if (Build.VERSION.SDK_INT < 14 && Build.VERSION.SDK_INT >= 11) {
            recyclerView.setItemAnimator(null);
        } else {
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }
        scanHead.showScanResult(scanHead.getScanner().getResult());
        scanHead.showJunkSize(scanHead.getScanner().getCleanableSize());
        scanHead.getScanProgressView().stopProgress();
        scanHead.getSizeLayout().setGravity(Gravity.CENTER);

        // The summary is built from the items it collected during the scan and then replaces the
        // scan list, with the top padding removed.
        scanSummary.buildList();
        recyclerView.setPadding(recyclerView.getPaddingLeft(), 0,
                recyclerView.getPaddingRight(), recyclerView.getPaddingBottom());
        recyclerView.setAdapter(scanSummary);

        TextView goToCleaningBtn = scanHead.getActionButton();
        goToCleaningBtn.setText(R.string.home_cleaner_block_clean_btn_text);
        goToCleaningBtn.setTextColor(activity.getThemeManager().getColor(R.color.clean_action_text_color));
        goToCleaningBtn.setBackgroundResource(R.drawable.btn_80_02_selector);
        goToCleaningBtn.setTextColor(activity.getThemeManager().getColor(R.color.white));

        goToCleaningBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().logEvent("clean","click");

                int bottom = recyclerView.getBottom();
                resultAdapter = new CleanResultAdapter(activity, bottom);

                List<ScanItem> cks = scanSummary.getItems();
                // The cleanable size is read before cleaning starts, so the head and the stored
                // totals both get the value from before cleaning.
                long beforeCleaningCleSize = scanHead.getScanner().getCleanableSize();
                scanHead.setCleaningSize(beforeCleaningCleSize);

                // Cleaning only starts with the head fully expanded. Otherwise the list scrolls to
                // the top and the head is expanded, and offsetListener starts cleaning once the
                // expansion completes.
                if (scanHead.isHeadExpanded()) {
                    recyclerView.setAdapter(resultAdapter);
                    resultAdapter.setItems(cks);

                    scanHead.startCleaning();
                } else {
                    // 先展开头部，展开完成后再开始清理
                    recyclerView.stopScroll();
                    recyclerView.scrollToPosition(0);
                    scanHead.setHeadExpanded(true);
                    scanHead.addOnOffsetChangedListener(offsetListener);
                }
                AdUnlockStore.getInstance().addCleanedSize(beforeCleaningCleSize);
                AdUnlockStore.getInstance().setLastCleanSize(beforeCleaningCleSize);

                try{
                    StatisticsManager sManager = StatisticsManager.getInstance();
                    if(sManager != null){
                        sManager.logEvent("clean","C_scanresult_click");
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });

        // When nothing was found, the clean button is bypassed: the last clean size is recorded as
        // 0 and the flow goes straight to the cleaning step.
        if (scanSummary.isEmpty()) {
            AdUnlockStore.getInstance().setLastCleanSize(0);
            if (scanHead.isHeadExpanded()) {
                scanHead.startCleaning();
            } else {
                scanHead.setHeadExpanded(true);
                scanHead.addOnOffsetChangedListener(offsetListener);
            }
        }

        try{
            StatisticsManager sManager = StatisticsManager.getInstance();
            if(sManager != null){
                sManager.logEvent("clean","C_scanresult_show");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void stopScanning() {
        // Besides the base behaviour, this stops the scanner so it reports nothing further.
        super.stopScanning();
        scanHead.getScanner().stop();
    }
}
