package com.jalnolin.clean.ui.preference;

import com.jalnolin.clean.pop.app.PopPreferenceActivity;

/**
 * The settings screen on tablets; the same sections, picked by the "category" extra.
 */
public class TabletSettingsActivity extends PopPreferenceActivity {
}
