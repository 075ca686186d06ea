/*
 * Holds the settings of one extraction and hands them, with its listener, to a new
 * ArchiveExtractTask when start runs. With the no-argument constructor, the caller sets the public
 * fields before start, and no context is held.
 */
package com.jalnolin.clean.pop.app.compress;

import android.content.Context;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.view.ArchiveFileViewWrapper;

import java.util.List;

/**
 * An extraction: queued by the extract dialog (fields set one by one, then run by the archive
 * task manager) or started at once by the archive page.
 */
public class ExtractTask {
    public String archivePath;
    public String charset;
    public List<String> entries;
    public boolean fromDialog;
    public String outputPath;
    public int pathType;
    public String password;
    private Context context;
    private ExtractListener listener;

    public ExtractTask() {
    }

    public ExtractTask(ArchiveFileViewWrapper page, Context context, String archivePath, String charset, String outputPath,
                       String password, List<String> entries, boolean keepRunning, boolean notifyResult, int pathType, Object extra) {
        this.context = context;
        this.archivePath = archivePath;
        this.charset = charset;
        this.outputPath = outputPath;
        this.password = password;
        this.entries = entries;
        this.pathType = pathType;
    }

    public void setListener(ExtractListener listener) {
        this.listener = listener;
    }

    public void start() {
        // Tasks built field by field have no context of their own, so they fall back to the
        // application context here.
        Context c = context != null ? context : FileExplorerApplication.getAppContext();
        ArchiveExtractTask task = new ArchiveExtractTask(c, archivePath, charset, outputPath, password, entries,
                false, true, pathType, null);
        // The listener is passed on, so onStart and onFinish come from the ArchiveExtractTask, not
        // from this class.
        task.setListener(listener);
        task.start();
    }
}
