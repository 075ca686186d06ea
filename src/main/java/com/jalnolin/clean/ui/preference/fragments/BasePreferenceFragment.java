package com.jalnolin.clean.ui.preference.fragments;

import android.preference.PreferenceFragment;

/**
 * Base of the settings pages shown in the settings screen.
 */
public abstract class BasePreferenceFragment extends PreferenceFragment {
}
