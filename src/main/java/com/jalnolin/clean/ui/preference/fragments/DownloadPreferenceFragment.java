/*
 * Builds the download settings screen from its XML and wires two checkboxes to side effects
 * outside the preference store. One checkbox turns the BrowserDownloaderActivity component on or
 * off through PackageManager. The other forwards a multithread-copy flag to the FileSystemManager
 * singleton. Both listeners return true, so the framework also saves the new checkbox value.
 */
package com.jalnolin.clean.ui.preference.fragments;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;

import com.jalnolin.clean.pop.app.BrowserDownloaderActivity;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.FileSystemManager;

@SuppressLint("NewApi")
public class DownloadPreferenceFragment extends BasePreferenceFragment {
    private CheckBoxPreference browserDownloaderPreference;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_download);

        //设置浏览器增强弹窗状态
        browserDownloaderPreference = (CheckBoxPreference) findPreference("browser_downloader_disabled");
        browserDownloaderPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                PackageManager pm = getActivity().getPackageManager();
                ComponentName componentName = new ComponentName(getActivity(), BrowserDownloaderActivity.class);

                // Checked means disabled: true sets the component to DISABLED, and false sets it
                // to ENABLED. DONT_KILL_APP keeps the running process alive while the component
                // state changes.
                if ((boolean)newValue){
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }else {
                    pm.setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                }
                return true;
            }
        });
        CheckBoxPreference multithreadPref = (CheckBoxPreference) findPreference("multithread_copy_enabled");
        // This entry may be absent from the XML, so its listener is attached only when it is
        // found.
        if (multithreadPref != null) {
            multithreadPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // Boolean.valueOf on the string form yields true only for "true" in any letter
                    // case, so any other value turns the flag off.
                    FileSystemManager.getInstance().setMultithreadCopyEnabled(Boolean.valueOf(newValue.toString()));
                    return true;
                }
            });
        }

    }

}
