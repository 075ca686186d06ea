/*
 * Shows the junk-clean page and runs its scan. loadData builds a CleanScanPresenter over this
 * page, and the presenter reaches the views and the JunkScanner through the ScanHead methods. The
 * JunkScanner walks the primary external storage on its own thread. It passes each folder's files
 * to a path filter and to two junk categories, cache and download, and reports one row per
 * category when the walk ends. Cleaning runs the scanner's delete pass on a background thread,
 * then posts back to the UI thread to show the freed size and turn the action button into an OK
 * that closes the cleaner.
 */
package com.jalnolin.clean.view;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.cleaner.CleanScanPresenter;
import com.jalnolin.clean.pop.app.cleaner.ScanResultAnimator;
import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.ui.view.ScanProgressView;
import com.jalnolin.clean.cleaner.scandisk.ScanResult;
import com.manager.fs.util.SizeFormatter;

import controlfile.CategoryScanner;
import controlfile.CleanItem;
import controlfile.DownloadCleaner;
import com.manager.fs.FileObject;
import controlfile.FileSizeTally;
import controlfile.FileSource;
import controlfile.GenericFilter;
import controlfile.ScanCallback;
import controlfile.ScanFilter;
import controlfile.ScanItem;
import com.jalnolin.clean.util.TypedMap;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The junk-clean page (clean://): its head runs the junk scan of the storage through the junk
 * categories, CleanScanPresenter shows the scan and its result, and cleaning deletes the selected
 * junk files.
 */
public class CleanPage extends BaseCategoryView implements ScanHead {
    private AppBarLayout appBar;
    private RecyclerView list;
    private ScanProgressView progress;
    private LinearLayout sizeLayout;
    private TextView sizeText;
    private TextView pathText;
    private TextView actionButton;
    private JunkScanner scanner;
    private CleanScanPresenter presenter;
    /**
     * Mirrors whether the app bar is expanded; it starts true in initViews and changes only
     * through setHeadExpanded, which moves the app bar as well.
     */
    private boolean headExpanded;
    /**
     * Freed size shown after cleaning; it holds the last value passed to setCleaningSize, so that
     * call must come before showCleaned runs.
     */
    private long cleaningSize;

    public CleanPage(Activity context, FileSource source, CategoryCallbacks callbacks) {
        super(context, source, callbacks);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.clean_page;
    }

    @Override
    protected void initViews() {
        appBar = (AppBarLayout) findView(R.id.clean_app_bar);
        list = (RecyclerView) findView(R.id.clean_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        progress = (ScanProgressView) findView(R.id.clean_progress);
        sizeLayout = (LinearLayout) findView(R.id.clean_size_layout);
        sizeText = (TextView) findView(R.id.clean_junk_size);
        pathText = (TextView) findView(R.id.clean_scan_path);
        actionButton = (TextView) findView(R.id.clean_action);
        headExpanded = true;
        // One scanner is kept for the page's life, so getScanner hands the same instance, with its
        // rows and result tree, to every presenter that loadData makes.
        scanner = new JunkScanner();
    }

    /** Opening the page starts the scan. */
    @Override
    protected void loadData(FileObject file, TypedMap extras) {
        // A reload stops the running scan before the presenter is replaced, so the old presenter's
        // scan does not keep running beside the new one.
        if (presenter != null) {
            presenter.stopScanning();
        }
        presenter = new CleanScanPresenter((BaseActivity) getActivity(), this);
        // setupList comes before startScan, so the list is in place when the scan begins.
        presenter.setupList();
        presenter.startScan();
    }

    @Override
    public void onPageDestroy() {
        // Stops the scan when the page goes away; nothing happens if loadData never ran.
        if (presenter != null) {
            presenter.stopScanning();
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        return list;
    }

    @Override
    public void addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        appBar.addOnOffsetChangedListener(listener);
    }

    @Override
    public void removeOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener) {
        appBar.removeOnOffsetChangedListener(listener);
    }

    /** Deletes the selected junk in the background, then shows what was freed. */
    @Override
    public void startCleaning() {
        // Stays disabled until the clean animation ends, so a second tap cannot start another
        // delete pass over the same files.
        actionButton.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // File deletion runs here, off the UI thread; the views are touched only after
                // posting back through uiHandler.
                scanner.clean();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showCleaned();
                    }
                });
            }
        }).start();
    }

    private void showCleaned() {
        // The remaining junk reads as zero, while end_mem_text shows cleaningSize, the size set
        // before cleaning.
        sizeText.setText(SizeFormatter.formatSize(0));
        ((TextView) findView(R.id.end_mem_text)).setText(SizeFormatter.formatSize(cleaningSize));
        ScanResultAnimator.animateScanEnd(getActivity(), this, new Runnable() {
            @Override
            public void run() {
                // Once the end animation finishes, the same button is re-enabled as an OK that
                // closes the cleaner instead of cleaning again.
                actionButton.setEnabled(true);
                actionButton.setText(android.R.string.ok);
                actionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((FileExplorerActivity) getActivity()).closeCleaner();
                    }
                });
            }
        });
    }

    @Override
    public Handler getUiHandler() {
        return uiHandler;
    }

    @Override
    public void showScanPath(final String path) {
        // Posted to uiHandler so the path can be reported from a thread other than the UI thread.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                pathText.setText(path);
            }
        });
    }

    @Override
    public Scanner getScanner() {
        return scanner;
    }

    @Override
    public LinearLayout getSizeLayout() {
        return sizeLayout;
    }

    @Override
    public TextView getActionButton() {
        return actionButton;
    }

    @Override
    public void onScanCancelled() {
        progress.stopProgress();
    }

    @Override
    public ScanProgressView getScanProgressView() {
        return progress;
    }

    @Override
    public void showJunkSize(long size) {
        sizeText.setText(SizeFormatter.formatSize(size));
    }

    @Override
    public void refreshScanProgress() {
        progress.invalidate();
    }

    @Override
    public void showScanResult(CleanItem result) {
        // The scanned path is cleared once the result is in; the result itself is not read here.
        pathText.setText(null);
    }

    @Override
    public void setCleaningSize(long size) {
        cleaningSize = size;
    }

    @Override
    public boolean isHeadExpanded() {
        return headExpanded;
    }

    @Override
    public void setHeadExpanded(boolean expanded) {
        headExpanded = expanded;
        // Keeps the flag and the app bar in step; isHeadExpanded reports the flag, not the bar's
        // live offset.
        appBar.setExpanded(expanded);
    }

    /**
     * Walks the primary storage folder by folder and hands each folder's files to the junk
     * categories: cache files and the download folder. Each category is one row of the scan.
     */
    private static class JunkScanner implements ScanHead.Scanner {
        /**
         * One tally is shared by both categories; getScannedSize reads its unique byte count.
         */
        private final FileSizeTally tally = new FileSizeTally();
        /**
         * categories and rows are parallel lists. The constructor adds a row for each category in
         * the same order, so rows.get(i) belongs to categories.get(i), which start() relies on.
         */
        private final List<ScanFilter> categories = new ArrayList<ScanFilter>();
        private final List<ScanItem> rows = new ArrayList<ScanItem>();
        private final GenericFilter pathFilter = new GenericFilter();
        /**
         * Root of the result tree; its children are the same row objects held in rows, so size
         * updates on a row show in the result too.
         */
        private final CleanItem result = new CleanItem(0);
        private ScanCallback callback;
        /**
         * volatile because stop() and start() write these on the caller's thread while the walk
         * reads them on the worker thread.
         */
        private volatile boolean stopped;
        /**
         * The thread of the current scan; a walk or report loop whose thread is no longer this one
         * stops, so a restarted scan supersedes the old one.
         */
        private volatile Thread worker;

        JunkScanner() {
            categories.add(new CategoryScanner(tally, new ArrayList<String>(), R.string.clean_category_cache) {
                @Override
                public int getId() {
                    // Row and category id of the cache category; the rows built below take their
                    // ids from getId().
                    return 2;
                }

                @Override
                protected boolean isCleanable(ScanResult r) {
                    // A slash is appended so a folder named cache itself matches:
                    // /sdcard/app/cache becomes /sdcard/app/cache/ and contains /cache/, while
                    // /sdcard/app/cachefiles/ does not.
                    String p = r.path + "/";
                    return p.contains("/cache/") || p.contains("/.cache/");
                }
            });
            // The download category is rooted only at the download folder.
            categories.add(new DownloadCleaner(tally,
                    Collections.singletonList(DownloadCleaner.getDownloadDir())));
            for (ScanFilter category : categories) {
                ScanItem row = new ScanItem(category.getId());
                row.setCategoryId(category.getId());
                row.setLabel(category.getRootItem().getLabel());
                rows.add(row);
                result.getChildren().add(row);
            }
        }

        @Override
        public void setCallback(ScanCallback callback) {
            // The old callback is taken off the path filter first, so a second setCallback does
            // not leave both callbacks receiving paths.
            pathFilter.removeCallback(this.callback);
            this.callback = callback;
            pathFilter.addCallback(callback);
        }

        @Override
        public void start() {
            // Cleared so a scan after stop() can run again.
            stopped = false;
            // All rows are announced before the walk begins, and their sizes come later through
            // onItemFinished; setCallback must have been called first.
            callback.onItemsFound(rows);
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    walk(Environment.getExternalStorageDirectory());
                    // Rows are filled in category order only after the whole walk; a stop or a
                    // newer start() ends this loop early, leaving the remaining rows unreported.
                    for (int i = 0; i < rows.size() && !stopped && Thread.currentThread() == worker; i++) {
                        rows.get(i).setSize(categories.get(i).getRootItem().getSize());
                        callback.onItemFinished(rows.get(i));
                    }
                }
            });
            // worker is set before the thread starts, so the thread's own checks against worker
            // pass from its first folder.
            worker = t;
            t.start();
        }

        private void walk(File dir) {
            // listFiles is skipped once the scan is stopped or superseded, and a null listing (an
            // unreadable folder or not a folder) ends this branch.
            File[] files = dir == null || stopped || Thread.currentThread() != worker ? null : dir.listFiles();
            if (files == null) {
                return;
            }
            ScanResult r = new ScanResult();
            r.path = dir.getPath();
            // Sized for every child, but only files are stored, and entryCount says how many slots
            // are filled. For a folder with files of 100 and 50 bytes and one subfolder, entries
            // has length 3, entryCount 2 and size 150.
            r.entries = new ScanResult.FileEntry[files.length];
            for (File f : files) {
                if (f.isFile()) {
                    ScanResult.FileEntry e = new ScanResult.FileEntry();
                    e.path = f.getPath();
                    e.name = f.getName();
                    e.size = f.length();
                    r.entries[r.entryCount++] = e;
                    r.size += e.size;
                }
            }
            // Each folder goes to the path filter first, then to every category, before any of its
            // subfolders is visited, so the walk is depth-first in listing order.
            pathFilter.dispatchResult(r);
            for (ScanFilter category : categories) {
                category.dispatchResult(r);
            }
            for (File f : files) {
                if (f.isDirectory()) {
                    walk(f);
                }
            }
        }

        @Override
        public void stop() {
            // Setting stopped ends the walk at the next folder and the report loop at the next
            // row; each category is cancelled as well.
            stopped = true;
            for (ScanFilter category : categories) {
                category.cancel();
            }
        }

        @Override
        public long getScannedSize() {
            return tally.getUniqueBytes();
        }

        @Override
        public long getCleanableSize() {
            // Read-only pass: sums the selected leaves without deleting anything.
            return selected(false);
        }

        @Override
        public CleanItem getResult() {
            return result;
        }

        /** Deletes every selected junk file. */
        void clean() {
            selected(true);
        }

        /** The size of the selected junk files; with delete set they are deleted too. */
        private long selected(boolean delete) {
            long size = 0;
            for (ScanFilter category : categories) {
                size += selected(category.getRootItem(), delete);
            }
            return size;
        }

        /**
         * Only leaves count. A leaf with no path or not selected adds 0, a selected leaf adds its
         * size and is deleted when delete is set, and inner nodes sum their children. A category
         * with selected leaves of 10 and 20 bytes and an unselected one of 5 gives 30.
         */
        private static long selected(CleanItem item, boolean delete) {
            if (item.getChildren().isEmpty()) {
                if (item.getPath() == null || !item.isSelected()) {
                    return 0;
                }
                if (delete) {
                    new File(item.getPath()).delete();
                }
                return item.getSize();
            }
            long size = 0;
            for (CleanItem child : item.getChildren()) {
                size += selected(child, delete);
            }
            return size;
        }
    }
}
