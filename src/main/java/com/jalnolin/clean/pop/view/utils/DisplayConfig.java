package com.jalnolin.clean.pop.view.utils;

import controlfile.ConfigKeys;
import controlfile.UnreadConfigModule;

/**
 * Display settings. Remote config module (DISPLAY), read by nothing (UnreadConfigModule).
 */
public class DisplayConfig extends UnreadConfigModule {
    public DisplayConfig() {
        super(ConfigKeys.DISPLAY, true);
    }
}
