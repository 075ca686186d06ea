package com.jalnolin.clean.widget;

import android.app.Activity;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypeItem;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypes;

import java.util.ArrayList;
import java.util.Set;

/**
 * The settings' APK-source chooser for the new-file floating window: the installed apps split into
 * the chosen sources (all when none is stored) and the others, in an ApkReminderDialog that stores
 * the new choice.
 */
public class FloatingWidget {
    private final Activity activity;
    private ApkReminderDialog dialog;

    public FloatingWidget(Activity activity) {
        this.activity = activity;
    }

    public void show() {
        Set<String> stored = AdUnlockStore.getInstance().getStringSet("new_file_apk_from_setting");
        ArrayList<LogChooseFileTypeItem> selected = new ArrayList<>();
        ArrayList<LogChooseFileTypeItem> others = new ArrayList<>();
        for (LogChooseFileTypeItem item : LogChooseFileTypes.getAppItems(activity)) {
            boolean chosen = stored == null || stored.isEmpty() || stored.contains(item.packageName);
            item.isChecked = chosen;
            (chosen ? selected : others).add(item);
        }
        dialog = new ApkReminderDialog(activity, selected, others);
        dialog.setOnKeyListener(dialog.keyListener);
        dialog.show();
    }

    public void refreshLayout() {
        if (dialog != null) {
            dialog.adjustHeight();
        }
    }
}
