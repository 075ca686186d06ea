package com.jalnolin.clean.ui.preference.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.widget.ListView;

import com.jalnolin.clean.pop.app.BrowserDownloaderActivity;
import com.jalnolin.clean.pop.app.PopPreferenceActivity;
import com.manager.fs.FileSystemManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import controlfile.SdcardNotificationViews;

/**
 * The SD-card notification's settings button opens the list of settings sections; "Downloads"
 * turns off the browser downloader and multithreaded copy (the saved choice applies at start).
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadSettingsTest {

    @Test
    public void downloadsSectionFromTheSettingsList_togglesTheBrowserDownloader() {
        Intent settings = shadowOf(new SdcardNotificationViews(RuntimeEnvironment.getApplication(),
                Collections.emptyList()).createSettingsIntent(RuntimeEnvironment.getApplication())).getSavedIntent();
        PopPreferenceActivity activity = Robolectric.buildActivity(PopPreferenceActivity.class, settings).setup().get();
        ListView sections = activity.getListView();
        assertEquals(4, sections.getAdapter().getCount());
        sections.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        DownloadPreferenceFragment page = (DownloadPreferenceFragment) activity.getFragmentManager().getFragments().get(0);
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

        // the saved choice holds from the app's next start on
        multi.setChecked(true);
        RuntimeEnvironment.getApplication().onCreate();
        assertTrue(FileSystemManager.getInstance().isMultithreadCopyEnabled());
    }
}
