package com.jalnolin.clean.ui.preference;

/**
 * Told when a preference of the app changes.
 */
public interface IPreferenceChangedListener {
    void onPreferenceChanged(String key, Object newValue);
}
