package com.jalnolin.clean.pop.app.cleaner;

import com.jalnolin.clean.pop.esclasses.BaseActivity;
import com.jalnolin.clean.view.ScanHead;

/**
 * Common state of the junk-clean presenters: the page's activity and header, and whether the
 * user stopped the scan.
 */
public class BaseCleanPresenter {
    protected final BaseActivity activity;
    protected final ScanHead scanHead;
    protected volatile boolean stopped;

    public BaseCleanPresenter(BaseActivity activity, ScanHead scanHead) {
        this.activity = activity;
        this.scanHead = scanHead;
    }

    public void stopScanning() {
        stopped = true;
    }
}
