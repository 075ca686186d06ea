/*
 * Settings screen for the floating new-file notice, made up of a master checkbox, a file-type
 * chooser dialog and an entry that opens a FloatingWidget. The master checkbox sets whether the
 * two other entries are enabled and tells NewFileNotifyManager whether to float. When it is turned
 * on, it first asks for the overlay permission. Chosen file types are kept in AdUnlockStore under
 * the same key as the checkbox and are reloaded into NewFileNotifyManager when the dialog closes.
 * The widget is kept in a field so a configuration change can lay it out again.
 */
package com.jalnolin.clean.ui.preference.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.widget.Toast;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.widget.FloatingWidget;
import com.filemanager.explorer.exmanager.exfile.R;
import com.permission.runtime.PermissionCallback;
import com.permission.runtime.PermissionRequester;
import com.permission.runtime.PermissionChecker;

import controlfile.NewFileNotifyManager;

import java.util.HashSet;
import java.util.Set;

/**
 * 文件状态悬浮显示相关设置
 */
@SuppressLint("NewApi")
public class FileNotifyPreferenceFragment extends BasePreferenceFragment {

    /**
     * Holds the last widget opened from the APK entry. It is null until that entry is clicked and
     * is replaced on each later click.
     */
    private FloatingWidget floatingWidget;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_file_notify);
        bindPreferences();
    }

    /**
     * Requires both format entries to exist in the XML, since their listeners are set without null
     * checks.
     */
    private void bindPreferences() {
        final Preference fileFormatPreference = findPreference("new_file_format");
        final Preference apkFormatPreference = findPreference("new_apk_format");

        fileFormatPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                        showFileTypeDialog();

                return true;
            }
        });

        apkFormatPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                StatisticsManager.getInstance().logEvent("apk_select_settings_click",
                    "click");
                showFloatingWidget();
                return true;
            }
        });

        final CheckBoxPreference notifySettingPreference = (CheckBoxPreference) findPreference("new_file_notify_setting");
        if (notifySettingPreference != null) {
            // The shown state comes from AdUnlockStore's flag rather than only from the value the
            // preference framework stored itself.
            notifySettingPreference.setChecked(AdUnlockStore.getInstance().isFileNotifyEnabled());
            notifySettingPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    final boolean isChecked = (Boolean) newValue;
                    if (isChecked) {
                        // If overlay permission is already granted, the change applies at once.
                        // Otherwise the request runs asynchronously and the listener still returns
                        // true, so the box shows checked. onGranted then applies the enable, while
                        // onDenied unchecks the box again.
                        if (PermissionChecker.canDrawOverlays(FileExplorerApplication.getInstance())) {
                            setPreferencesEnabled(fileFormatPreference, isChecked,
                                apkFormatPreference);
                        } else {//没有系统悬浮窗权限，请求权限
                            PermissionRequester.Companion.with(FileExplorerApplication.getInstance())
                                .permission(Manifest.permission.SYSTEM_ALERT_WINDOW).request(
                                new PermissionCallback() {
                                    @Override
                                    public void onGranted() {
                                        setPreferencesEnabled(fileFormatPreference,
                                            isChecked,
                                            apkFormatPreference);
                                    }

                                    @Override
                                    public void onDenied() {
                                        notifySettingPreference.setChecked(false);
                                    }
                                }
                            );
                        }
                    } else {
                        setPreferencesEnabled(fileFormatPreference, isChecked, apkFormatPreference);
                    }

                    // Only switching off logs the close event, and a failure in the statistics
                    // call is printed without blocking the change.
                    if (!isChecked) {
                        try {
                            StatisticsManager.getInstance().sendEvent("newfile_float", "close_click");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return true;
                }
            });
        }
        // The two format entries start enabled or disabled to match the master checkbox.
        fileFormatPreference.setEnabled(notifySettingPreference.isChecked());
        apkFormatPreference.setEnabled(notifySettingPreference.isChecked());
        // This runs after the lines above, so in a restricted channel without notify permission
        // from UserSettings all three entries stay disabled whatever was stored.
        if (FileExplorerApplication.getInstance().restrictedChannel && !UserSettings.getInstance().isNotifySettingAllowed()) {
            notifySettingPreference.setEnabled(false);
            fileFormatPreference.setEnabled(false);
            apkFormatPreference.setEnabled(false);
        }

    }

    /**
     * Enables or disables both format entries together and passes the same flag to
     * NewFileNotifyManager.enableFloat.
     */
    private void setPreferencesEnabled(Preference fileFormatPreference, boolean isChecked,
                                       Preference apkFormatPreference) {
        fileFormatPreference.setEnabled(isChecked);
        apkFormatPreference.setEnabled(isChecked);
        NewFileNotifyManager.getInstance().enableFloat(isChecked);
    }

    /**
     * The names and keys arrays are matched by index, so position i in the dialog shows strings[i]
     * and stores floatFileTypes[i].
     */
    private void showFileTypeDialog() {
        String strings[] = getResources()
            .getStringArray(com.filemanager.explorer.exmanager.exfile.R.array.new_file_type_names);
        String floatFileTypes[] = getResources()
            .getStringArray(com.filemanager.explorer.exmanager.exfile.R.array.new_file_type_keys);

        Set<String> array = AdUnlockStore.getInstance().getNotifyTypes("new_file_notify_setting");
        final boolean[] checked = new boolean[floatFileTypes.length];

        // A null result means nothing has been saved yet, so every type starts selected. For
        // example, with three keys, all three boxes open checked.
        if (array == null) {
            array = new HashSet<String>();
            for (int i = 0; i < floatFileTypes.length; i++) {
                array.add(floatFileTypes[i]);
            }
        }

        for (int i = 0; i < floatFileTypes.length; i++) {
            checked[i] = array.contains(floatFileTypes[i].toString());
        }

        // The click handler edits this same set object in place, and this set is what gets saved
        // on dismiss.
        final Set selected = array;
        final BaseDialog dialog = new BaseDialog(getActivity());
        dialog.setTitle(getString(R.string.preference_new_file_notify_title));
        dialog.setSelectable(true);
        dialog.setItems(null, strings, checked, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Flips the cached checked state, then mirrors it into the selected set so the set
                // matches the boxes.
                checked[which] = !checked[which];
                if (checked[which]) {
                    selected.add(floatFileTypes[which]);
                } else {
                    selected.remove(floatFileTypes[which]);
                }
            }
        });

        // Saving happens on any dismissal, including back or outside taps, so there is no cancel
        // path. The manager reloads the saved types right after.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AdUnlockStore.getInstance().saveNotifyTypes("new_file_notify_setting", selected);
                NewFileNotifyManager.getInstance().loadNotifyTypes();
                Toast.makeText(FileExplorerApplication.getInstance(), R.string.settings_done
                    , Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    private void showFloatingWidget() {
        floatingWidget = new FloatingWidget(getActivity());
        floatingWidget.show();
    }


    /**
     * Only the widget from the latest click is laid out again after rotation or another
     * configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (floatingWidget != null) {
            floatingWidget.refreshLayout();
        }
    }
}
