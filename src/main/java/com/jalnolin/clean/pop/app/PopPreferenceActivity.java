package com.jalnolin.clean.pop.app;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;

import com.jalnolin.clean.ui.preference.fragments.FileNotifyPreferenceFragment;
import com.jalnolin.clean.ui.preference.fragments.NotificationPreferenceFragment;

/**
 * The settings screen (phone). The "category" extra picks the section shown: the new-file
 * (floating window) settings for "preference_new_file_settings_category", otherwise the
 * notification settings.
 */
public class PopPreferenceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // "category_from" tells where the settings were opened from (the SD-card notification)
        controlfile.SdcardNotificationManager.handleClick(getIntent());
        if (savedInstanceState == null) {
            String category = getIntent().getStringExtra("category");
            Fragment page = "preference_new_file_settings_category".equals(category)
                    ? new FileNotifyPreferenceFragment() : new NotificationPreferenceFragment();
            getFragmentManager().beginTransaction().replace(android.R.id.content, page).commit();
        }
    }
}
