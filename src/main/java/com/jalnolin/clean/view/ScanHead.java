package com.jalnolin.clean.view;

import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnolin.clean.ui.view.ScanProgressView;

import controlfile.CleanItem;
import controlfile.ScanCallback;

/**
 * The header of the junk-clean page as its presenters see it: the list under it, the scanner it
 * runs, the junk size, progress and action button it shows, and whether it is expanded.
 */
public interface ScanHead {

    /**
     * The junk scan the page runs.
     */
    interface Scanner {
        void setCallback(ScanCallback callback);

        void start();

        void stop();

        long getScannedSize();

        long getCleanableSize();

        CleanItem getResult();
    }

    RecyclerView getRecyclerView();

    void addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener);

    void removeOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener listener);

    void startCleaning();

    Handler getUiHandler();

    void showScanPath(String path);

    Scanner getScanner();

    LinearLayout getSizeLayout();

    TextView getActionButton();

    void onScanCancelled();

    ScanProgressView getScanProgressView();

    void showJunkSize(long size);

    void refreshScanProgress();

    void showScanResult(CleanItem result);

    void setCleaningSize(long size);

    boolean isHeadExpanded();

    void setHeadExpanded(boolean expanded);
}
