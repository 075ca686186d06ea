/*
 * Shows a dialog that lists apps in two expandable groups, built from the caller's selected and
 * unselected lists, and lets the user change which ones are checked. The constructor stores both
 * lists, then builds the views and then the adapter, in that order, because the list setup needs
 * the inflated ExpandableListView. Cancel rolls back the adapter's changes. OK takes the checked
 * items and, if there is at least one, writes the chosen package names to AdUnlockStore under
 * "new_file_apk_from_setting". Either button can also store a flag that suppresses this reminder.
 */
package com.jalnolin.clean.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.log.LogChooseApkGroupInfo;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypeItem;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.ApkGroupAdapter;
import controlfile.NewFileNotifyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ApkReminderDialog extends Dialog {
    private ExpandableListView listView;
    private ApkGroupAdapter adapter;

    private Context context;
    private Button okButton;
    private CheckBox remindCheckBox;
    private Button cancelButton;
    /**
     * These are the caller's lists. buildGroups hands these same objects to the adapter as group
     * children, and saveSelection uses their combined size as the count for "all packages".
     */
    private List<LogChooseFileTypeItem> selectedItems;
    private List<LogChooseFileTypeItem> unselectedItems;

    public ApkReminderDialog(Context context, List<LogChooseFileTypeItem> selectedItems,
              List<LogChooseFileTypeItem> unselectedItems) {
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.selectedItems = selectedItems;
        this.unselectedItems = unselectedItems;
        init();
    }

    private void init() {
        // Touching outside the dialog does not close it, but the back key still does.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        initViews();
        initList();
    }

    /**
     * Builds exactly two groups, with the selected group first and the unselected group second.
     * Each group is named from a string resource and takes its count from its list's size at build
     * time. The children are the caller's own lists, reached through a cast, not copies.
     */
    private List<LogChooseApkGroupInfo> buildGroups() {

        List<LogChooseApkGroupInfo> groups = new ArrayList<LogChooseApkGroupInfo>();
        LogChooseApkGroupInfo selected = new LogChooseApkGroupInfo();
        selected.name = context.getString(R.string.log_choose_apk_selected);
        selected.count = selectedItems.size();
        selected.children = (ArrayList<LogChooseFileTypeItem>) selectedItems;

        LogChooseApkGroupInfo unselected = new LogChooseApkGroupInfo();
        unselected.name = context.getString(R.string.log_choose_apk_unselected);
        unselected.count = unselectedItems.size();
        unselected.children = (ArrayList<LogChooseFileTypeItem>) unselectedItems;
        groups.add(selected);
        groups.add(unselected);
        return groups;
    }

    private void initViews() {
        View view = ThemedLayoutInflater
                .wrap(context).inflate(R.layout.log_set_apk_from_reminder, null);
        super.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        okButton = (Button) view.findViewById(R.id.log_apk_from_reminder_choose_ok);
        remindCheckBox = (CheckBox) view.findViewById(R.id.log_set_apk_from_reminder_cb);
        cancelButton = (Button) view.findViewById(R.id.log_apk_from_reminder_choose_cancel);
        listView = (ExpandableListView) view.findViewById(R.id.log_choose_apk_reminder_list);
        // Pending checkbox changes in the adapter are discarded before the dialog closes. When
        // "don't remind" is ticked, it also stores the suppression flag and logs an event.
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter != null) {
                    adapter.cancelChanges();
                }
                StatisticsManager.getInstance().onEvent("apk_newfile_dialog_cancel",
                        "cancel");
                if (remindCheckBox.isChecked()) {
                    AdUnlockStore.getInstance().putBoolean("key_log_set_apk_from_reminder_alert", true);
                    StatisticsManager.getInstance().onEvent("apk_newfile_dialog_noremind",
                            "show");
                }
                dismiss();
            }
        });

        // The suppression flag is stored before confirm runs. So the flag is saved even if confirm
        // then refuses an empty selection and keeps the dialog open.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().onEvent("apk_newfile_dialog_click",
                        "click");
                if (remindCheckBox.isChecked()) {
                    AdUnlockStore.getInstance().putBoolean("key_log_set_apk_from_reminder_alert", true);
                    StatisticsManager.getInstance().onEvent("apk_newfile_dialog_noremind",
                            "show");
                }
                confirm();
            }
        });
    }

    /**
     * On the first back press (repeat count 0) it rolls back the adapter's changes. It returns
     * false in both branches, so the event is not consumed and the dialog's normal back handling
     * still runs.
     */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                if (adapter != null) {
                    adapter.cancelChanges();
                }
                return false;
            }
            return false;
        }
    };

    private void initList() {
        List<LogChooseApkGroupInfo> groups = buildGroups();
        adapter = new ApkGroupAdapter(context, groups);
        listView.setAdapter(adapter);
        // Expands every group so that all items are visible without tapping a header.
        for (int i=0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Copies the adapter's checked items. With none checked it shows a toast and leaves the dialog
     * open; otherwise it passes them to saveSelection. Nothing happens while the adapter is null.
     */
    private void confirm(){
        ArrayList<LogChooseFileTypeItem> result = new ArrayList<LogChooseFileTypeItem>();
        if (adapter != null) {
            List<LogChooseFileTypeItem> selectedItems = adapter.getCheckedItems();
            for (LogChooseFileTypeItem item : selectedItems) {
                result.add(item);
            }
            if (result.size() == 0) {
                ToastUtils.show(context, context.getString(R.string.log_choose_apks_type_toast), Toast.LENGTH_LONG);
            } else {
                saveSelection(result);
            }
        }
    }

    /**
     * Dismisses first, then removes repeated package names by using them as map keys. Example: 3
     * selected and 2 unselected items give a length of 5. Checking all five, with five distinct
     * packages, stores null; checking three stores just those three names. If two items share a
     * package, the distinct count stays below length, so the explicit set is stored.
     */
    private void saveSelection(ArrayList<LogChooseFileTypeItem> result) {
        dismiss();
        HashMap<String,String> typeMap = new HashMap<String,String>();
        for(LogChooseFileTypeItem item : result) {
            typeMap.put(item.packageName, item.packageName);
        }
        Set<String> pkgList = typeMap.keySet();
        int length = selectedItems.size() + unselectedItems.size();
        // every package selected: store no filter
        if (pkgList.size() == length) {
            AdUnlockStore.getInstance().putStringSet("new_file_apk_from_setting", (Set<String>) null);
        } else {
            AdUnlockStore.getInstance().putStringSet("new_file_apk_from_setting", pkgList);
        }
        // Runs only after the store has been written, and a toast then confirms success.
        NewFileNotifyManager.getInstance().loadNotifyTypes();
        NewFileNotifyManager.getInstance().enableFloat( true);
        ToastUtils.show(context, context.getString(R.string.log_set_reminder_open_success_toast), Toast.LENGTH_LONG);
    }

    @Override
    public void show() {
        // super.show must run first, because adjustHeight does nothing unless the dialog is
        // already showing.
        super.show();
        adjustHeight();
    }

    /**
     * Sets the window height to a share of the default display's height: 80% in landscape and 90%
     * otherwise. For example, a 1920-pixel portrait display gives 1728 and a 1080-pixel landscape
     * display gives 864; the int cast drops any fraction.
     */
    public void adjustHeight() {
        if (isShowing()) {
            final Window m_window = getWindow();
            WindowManager.LayoutParams p = m_window.getAttributes();

            Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            p = m_window.getAttributes();
            if (DeviceUtils.isLandscape(context)) {
                p.height = (int) (((double) d.getHeight()) * 0.8);
            } else {
                p.height = (int) (((double) d.getHeight()) * 0.9);
            }
            m_window.setAttributes(p);
        }
    }
}
