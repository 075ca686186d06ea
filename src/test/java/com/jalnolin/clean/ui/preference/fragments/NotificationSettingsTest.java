package com.jalnolin.clean.ui.preference.fragments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import com.jalnolin.clean.pop.app.PopPreferenceActivity;
import com.jalnolin.clean.pop.app.analysis.daily.DailyReportManager;
import com.jalnolin.clean.pop.app.log.PhotoAppLogManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The notification settings switch the daily report and the photo-app log; the new-file category
 * opens the floating-window settings.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationSettingsTest {

    private static PreferenceFragment open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PopPreferenceActivity.class);
        intent.putExtra("category", category);
        Activity a = Robolectric.buildActivity(PopPreferenceActivity.class, intent).setup().get();
        return (PreferenceFragment) a.getFragmentManager().getFragments().get(0);
    }

    @Test
    public void dailyReportAndPhotoAppSwitchesTakeEffect() {
        PreferenceFragment page = open("notification_preference");
        assertTrue(page instanceof NotificationPreferenceFragment);
        CheckBoxPreference daily = (CheckBoxPreference) page.findPreference("new_file_daily_report");
        assertFalse(daily.isChecked());
        assertTrue(daily.getSummary().toString().startsWith("Daily report of new files at 6:00"));
        daily.getOnPreferenceChangeListener().onPreferenceChange(daily, Boolean.TRUE);
        assertTrue(DailyReportManager.getInstance().isReportEnabled());
        assertTrue(DailyReportManager.getInstance().isSettingClicked());

        CheckBoxPreference ps = (CheckBoxPreference) page.findPreference("new_file_ps_apps");
        ps.getOnPreferenceChangeListener().onPreferenceChange(ps, Boolean.TRUE);
        assertTrue(PhotoAppLogManager.getInstance().isEnabled());
        assertTrue(PhotoAppLogManager.getInstance().isClicked());
    }

    @Test
    public void newFileCategoryOpensFloatingWindowSettings() {
        assertTrue(open("preference_new_file_settings_category") instanceof FileNotifyPreferenceFragment);
    }
}
