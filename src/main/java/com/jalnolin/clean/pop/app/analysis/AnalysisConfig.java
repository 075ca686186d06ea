package com.jalnolin.clean.pop.app.analysis;

import controlfile.ConfigKeys;
import controlfile.UnreadConfigModule;

/**
 * Storage analysis switches. Remote config module (ANALYSIS), read by nothing (UnreadConfigModule).
 */
public class AnalysisConfig extends UnreadConfigModule {
    public AnalysisConfig() {
        super(ConfigKeys.ANALYSIS, true);
    }
}
