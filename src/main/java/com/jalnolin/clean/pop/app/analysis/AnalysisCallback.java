package com.jalnolin.clean.pop.app.analysis;

/**
 * Told when an analysis started for it has finished (passed to the analysis page as "scene").
 */
public interface AnalysisCallback {
    void onAnalysisFinished(String path);
}
