/*
 * Settings screen for the notification-bar new-file notice, a photo-app log switch and a daily
 * report switch. When NewFileNotifyManager reports no notification-bar support, the two bar
 * entries are removed and nothing else is wired. Otherwise each checkbox is loaded from, and
 * written back to, its own manager or AdUnlockStore. The bar-format entry opens a multi-choice
 * dialog whose selection is saved as bar notify types when the dialog closes. That dialog adds a
 * size-based entry after the configured file types and picks its starting selection from a shown
 * flag, a remote-config flag and the stored set.
 */
package com.jalnolin.clean.ui.preference.fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.Toast;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.app.analysis.daily.DailyReportManager;
import com.jalnolin.clean.pop.app.log.PhotoAppLogManager;
import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.jalnolin.clean.util.Logger;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.NewFileNotifyManager;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class NotificationPreferenceFragment extends BasePreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_notificatioin);
        // Removal errors are swallowed. The early return also skips the photo-app and daily report
        // listeners, so those entries, if present in the XML, keep only default preference
        // behaviour.
        if (!NewFileNotifyManager.getInstance().isNotificationBarSupported()){
            try {
                PreferenceScreen preferenceScreen = getPreferenceScreen();
                Preference barSettingPreference = findPreference("new_file_notificationbar_setting");
                Preference barFormatPreference = findPreference("new_file_notificationbar_format");
                preferenceScreen.removePreference(barSettingPreference);
                preferenceScreen.removePreference(barFormatPreference);
            }catch (Exception e){
            }
            return;
        }

        bindPreferences();
    }

    private void bindPreferences() {
        final Preference barFormatPreference = findPreference("new_file_notificationbar_format");

        barFormatPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                showNotificationTypeDialog();
                return true;
            }
        });


        final CheckBoxPreference barSettingPreference = (CheckBoxPreference) findPreference("new_file_notificationbar_setting");
        if (barSettingPreference != null) {
            barSettingPreference.setChecked(AdUnlockStore.getInstance().isNotificationBarEnabled());
            barSettingPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    boolean isChecked = (Boolean) newValue;
                    // The format entry is enabled only while the bar notice is on, and the manager
                    // gets the same flag.
                    barFormatPreference.setEnabled(isChecked);
                    NewFileNotifyManager.getInstance().enableNotificationBar(isChecked);

                    return true;
                }
            });
        }
        barFormatPreference.setEnabled(barSettingPreference.isChecked());
        // This runs after the line above, so a restricted channel without notify permission leaves
        // both bar entries disabled whatever is stored.
        if (FileExplorerApplication.getInstance().restrictedChannel && !UserSettings.getInstance().isNotifySettingAllowed()) {
            barSettingPreference.setEnabled(false);
            barFormatPreference.setEnabled(false);
        }

        final CheckBoxPreference psPreference = (CheckBoxPreference) findPreference("new_file_ps_apps");
        if (psPreference != null){
            psPreference.setChecked(PhotoAppLogManager.getInstance().isEnabled());
            psPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    // A failure while switching the photo-app log is printed, and the checkbox
                    // still saves the new value.
                    try {
                        boolean isChecked = (Boolean)newValue;
                        PhotoAppLogManager.getInstance().enable(isChecked);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return true;
                }
            });
        }

        final CheckBoxPreference dailyReportPreference = (CheckBoxPreference) findPreference("new_file_daily_report");
        if (dailyReportPreference!=null){
            // The summary is the fixed text with the report time appended directly, with no
            // separator added here.
            dailyReportPreference.setSummary(getString(R.string.preference_new_file_daily_report_summary)+
            DailyReportManager.getInstance().getReportTime());
            dailyReportPreference.setChecked(DailyReportManager.getInstance().isReportEnabled());
            dailyReportPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    DailyReportManager.getInstance().setReportEnabled((Boolean)newValue);
                    return true;
                }
            });
        }
    }

    private void showNotificationTypeDialog() {
        String strings[] =
            getResources().getStringArray(com.filemanager.explorer.exmanager.exfile.R.array.new_file_type_names);
        String notifyFileTypes[] = getResources().getStringArray(com.filemanager.explorer.exmanager.exfile.R.array.new_file_type_keys);

        //自定义类型
        String addStrings[] = new String[notifyFileTypes.length+1];
        // The dialog lists every configured type plus one extra slot at the end. With 5 keys the
        // arrays have 6 entries: indices 0 to 4 are copied, and index 5 holds the size filter
        // label and the key "1MB". The names array must have at least as many entries as the keys
        // array.
        String addNotifyFileTypes[] = new String[notifyFileTypes.length+1];
        for (int i=0; i<notifyFileTypes.length; i++) {
        	addStrings[i] = strings[i];
        	addNotifyFileTypes[i] = notifyFileTypes[i];
        }
        addStrings[addNotifyFileTypes.length-1] = getDefaultFilterLabel();
        addNotifyFileTypes[addNotifyFileTypes.length-1] = "1MB";

        // A null result is handled below as having no stored selection.
        Set<String> array = AdUnlockStore.getInstance().getBarNotifyTypes("new_file_notificationbar_setting");
        final boolean[] checked = new boolean[addNotifyFileTypes.length];

        //tmp用暂存的临时变量
        Set<String> tTmpValues = null;
        // 如果本地已经有值了，就用。其余的话就直接走老逻辑
        boolean isNotifyTypesShowed = AdUnlockStore.getInstance().isBarNotifyTypesShown();
        boolean hasTypeCmsConfig = AdUnlockStore.getInstance().hasBarNotifyTypesConfig();

        // For the starting selection, the stored set is used as is once the dialog has been shown
        // or when a remote config exists. Otherwise an empty stored set is kept as a deliberate
        // all-off, and a null or non-empty set is replaced by img, apk and 1MB. For example, if
        // the dialog was not shown, there is no config and {doc} is stored, the dialog opens with
        // img, apk and 1MB checked.
        if (!isNotifyTypesShowed) {//没展示过，展示过后，不再覆盖
            if (hasTypeCmsConfig) {//有cms配置
                Logger.e("notifyfiletype", "不采取措施，因为tTmpValues已经是cms配置");
                tTmpValues = array;
            } else {
                if (array != null && array.size() == 0) {//老用户已经设置过，并且全部关闭，就不采取措施
                    Logger.e("notifyfiletype","旧用户已经设置过，并且全部关闭，不采取措施");
                    tTmpValues = array;
                } else {
                    //新用户
                    tTmpValues = new HashSet<String>();
                    tTmpValues.add("img");
                    tTmpValues.add("apk");
                    tTmpValues.add("1MB");
                }
            }
        } else {
            Logger.e("notifyfiletype","展示过，不采取措施");
            tTmpValues = array;
        }

        // This working copy keeps dialog clicks from changing the set returned by the store. A
        // null source leaves it empty, so every box starts unchecked.
        final Set<String> tValues = new HashSet<String>();

        if (tTmpValues != null){
            tValues.addAll(tTmpValues);
        }

        // Stored keys with no matching entry stay in tValues and are saved back, but they show no
        // box.
        for (int i = 0; i < addNotifyFileTypes.length; i++) {
            checked[i] = tValues.contains(addNotifyFileTypes[i].toString());
        }

        final BaseDialog dialog = new BaseDialog(getActivity());
        dialog.setTitle(getString(R.string.preference_new_file_notificationbar_title));
        dialog.setSelectable(true);
        dialog.setItems(null, addStrings, checked,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Toggles the cached state and adds or removes the key at the same index,
                        // so the 1MB slot is handled like any other type.
                        checked[which] = !checked[which];
                        if (checked[which]) {
                            tValues.add(addNotifyFileTypes[which]);
                        } else {
                            tValues.remove(addNotifyFileTypes[which]);
                        }
                    }
                });

        // Saves on every dismissal, then has the manager reload bar types and confirms with a
        // toast.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AdUnlockStore.getInstance().saveBarNotifyTypes("new_file_notificationbar_setting", tValues);
                NewFileNotifyManager.getInstance().loadBarTypes();
                Toast.makeText(FileExplorerApplication.getInstance(), R.string.settings_done
                        , Toast.LENGTH_SHORT).show();
            }
        });
        dialog.show();
    }

    /**
     * 默认筛选项的标签：新建 文件 大小 ≥ 1 Mb
     */
    private String getDefaultFilterLabel() {
    	// Joins three resource strings with spaces and appends a fixed "≥ 1 Mb" suffix. This text
    	// labels the slot whose key is 1MB.
    	return getResources().getString(R.string.action_new) + " " + getResources().getString(R.string.category_file)
    			+" "+getResources().getString(R.string.sort_by_size)+" \u2265 1 Mb";
    }
}
