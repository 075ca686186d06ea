package com.jalnolin.clean.pop.app.compress;

/** Receives the extraction the extract dialog queued instead of the task manager. */
public interface ExtractTaskListener {
    void onTaskAdded(ExtractTask task);
    void onFinish();
}
