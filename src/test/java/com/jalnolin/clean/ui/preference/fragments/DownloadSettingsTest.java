package com.jalnolin.clean.ui.preference.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;

import com.jalnolin.clean.pop.app.BrowserDownloaderActivity;
import com.manager.fs.FileSystemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The download settings: turning off the browser downloader and multithreaded copy. */
@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {

    @Test
    public void browserDownloaderSwitch_togglesTheAliasComponent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DownloadPreferenceFragment page = new DownloadPreferenceFragment();
        activity.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        PackageManager pm = activity.getPackageManager();
        ComponentName alias = new ComponentName(activity, BrowserDownloaderActivity.class);

        CheckBoxPreference browser = (CheckBoxPreference) page.findPreference("browser_downloader_disabled");
        assertTrue(browser.getOnPreferenceChangeListener().onPreferenceChange(browser, true));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(alias));
        assertTrue(browser.getOnPreferenceChangeListener().onPreferenceChange(browser, false));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(alias));

        CheckBoxPreference multi = (CheckBoxPreference) page.findPreference("multithread_copy_enabled");
        multi.getOnPreferenceChangeListener().onPreferenceChange(multi, true);
        assertTrue(FileSystemManager.getInstance().isMultithreadCopyEnabled());
        multi.getOnPreferenceChangeListener().onPreferenceChange(multi, false);
        assertFalse(FileSystemManager.getInstance().isMultithreadCopyEnabled());
    }
}
