/*
 * Lazily builds a single process-wide config module tied to the FLOATING_WINDOW key; getInstance
 * is synchronized so that concurrent first calls create only one instance, and the private
 * constructor keeps other code from making more.
 */
package com.jalnolin.clean.ui.floatingwindows;

import controlfile.ConfigKeys;
import controlfile.UnreadConfigModule;

/**
 * Floating window switches. Remote config module (FLOATING_WINDOW), read by nothing (UnreadConfigModule).
 */
public class FloatingWindowManager extends UnreadConfigModule {
    private static FloatingWindowManager instance;

    public static synchronized FloatingWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatingWindowManager();
        }
        return instance;
    }

    private FloatingWindowManager() {
        super(ConfigKeys.FLOATING_WINDOW, true);
    }
}
