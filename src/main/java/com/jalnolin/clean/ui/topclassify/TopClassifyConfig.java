package com.jalnolin.clean.ui.topclassify;

import controlfile.ConfigKeys;
import controlfile.UnreadConfigModule;

/**
 * Top category bar settings. Remote config module (TOP_CLASSIFY), read by nothing (UnreadConfigModule).
 */
public class TopClassifyConfig extends UnreadConfigModule {
    public TopClassifyConfig() {
        super(ConfigKeys.TOP_CLASSIFY, true);
    }
}
