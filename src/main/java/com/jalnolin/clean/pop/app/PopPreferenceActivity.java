package com.jalnolin.clean.pop.app;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.ui.preference.fragments.BasePreferenceFragment;
import com.jalnolin.clean.ui.preference.fragments.FileNotifyPreferenceFragment;
import com.jalnolin.clean.ui.preference.fragments.NotificationPreferenceFragment;

import java.util.List;

/**
 * The settings screen (phone): the list of its sections. The "category" extra opens one section
 * at once: the new-file (floating window) settings for "preference_new_file_settings_category",
 * the notification settings for the phone's "notification_preference" key or the tablet's
 * category. Other categories (the SD-card notification asks for display settings, a section this
 * program has none of) open the list.
 */
public class PopPreferenceActivity extends PreferenceActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // "category_from" tells where the settings were opened from (the SD-card notification)
        controlfile.SdcardNotificationManager.handleClick(getIntent());
        String category = getIntent().getStringExtra("category");
        if ("preference_new_file_settings_category".equals(category)) {
            getIntent().putExtra(EXTRA_SHOW_FRAGMENT, FileNotifyPreferenceFragment.class.getName());
        } else if ("notification_preference".equals(category)
                || "preference_notification_settings_category".equals(category)) {
            getIntent().putExtra(EXTRA_SHOW_FRAGMENT, NotificationPreferenceFragment.class.getName());
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBuildHeaders(List<Header> target) {
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        return fragmentName.startsWith(BasePreferenceFragment.class.getPackage().getName());
    }
}
