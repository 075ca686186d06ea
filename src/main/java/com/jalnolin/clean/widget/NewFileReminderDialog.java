/*
 * Shows the file types used for new-file reminders in a scrollable list and saves the user's
 * checked types as notify settings. The constructor inflates the layout, creating and attaching
 * the adapter there, then wires up an optional fast scroller and the buttons. Cancel rolls back
 * the adapter's changes. OK passes the checked types to LogChooseFileTypes.saveNotifySettings when
 * at least one is checked. Either button stores a flag under "key_log_set_new_file_reminder_alert"
 * when "don't remind" is ticked.
 */
package com.jalnolin.clean.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Toast;

import com.jalnolin.clean.pop.AdUnlockStore;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypeItem;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypes;
import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.fastscroller.vertical.VerticalRecyclerViewFastScroller;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.NewFileTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewFileReminderDialog extends Dialog {
    private RecyclerView recyclerView;
    private Button okButton;
    private Button cancelButton;
    private Context context;
    private CheckBox remindCheckBox;
    private NewFileTypeAdapter adapter;
    private List<LogChooseFileTypeItem> fileTypes;

    /**
     * Null when the layout has no view with this id; setupListeners then skips all of the scroller
     * setup.
     */
    protected VerticalRecyclerViewFastScroller fastScroller;
    public NewFileReminderDialog(Context context,
                                 List<LogChooseFileTypeItem> fileTypes) {
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.fileTypes = fileTypes;
        init();
    }

    private void init() {
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        initViews();
        setupListeners();
    }

    private void initViews() {
        View view = ThemedLayoutInflater
                .wrap(context).inflate(R.layout.log_set_file_type_reminder, null);
        super.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView = (RecyclerView) view.findViewById(R.id.log_new_file_reminder_recycle_view);
        // The layout manager and adapter are set here, so setupListeners and the button handlers
        // can rely on the adapter existing.
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        adapter = new NewFileTypeAdapter(context, fileTypes);
        recyclerView.setAdapter(adapter);
        okButton = (Button) view.findViewById(R.id.log_new_file_reminder_choose_ok);
        cancelButton = (Button) view.findViewById(R.id.log_new_file_reminder_choose_cancel);
        remindCheckBox = (CheckBox) view.findViewById(R.id.log_set_new_file_reminder_cb);
        fastScroller = (VerticalRecyclerViewFastScroller)view.findViewById(R.id.fast_scroller);
    }

    private void setupListeners() {
        // Below API 14 the fast scroller is hidden and the list's own scrollbar is used instead.
        // From API 14 on, the scroller receives the list's scroll events and starts INVISIBLE,
        // which keeps its layout space. The native scrollbar is turned off so that only one
        // indicator shows.
        if (fastScroller != null) {
            fastScroller.setRecyclerView(recyclerView);
            if (Build.VERSION.SDK_INT < 14) {
                fastScroller.setVisibility(View.GONE);
                recyclerView.setVerticalScrollBarEnabled(true);
            } else {
                recyclerView.addOnScrollListener(fastScroller.getOnScrollListener());
                fastScroller.setVisibility(View.INVISIBLE);
                recyclerView.setVerticalScrollBarEnabled(false);
            }
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pending checkbox changes are discarded before the dialog closes, and a ticked
                // box also saves the suppression flag.
                adapter.cancelChanges();
                StatisticsManager.getInstance().onEvent("filetype_newfile_dialog_cancel",
                        "cancel");
                if (remindCheckBox.isChecked()) {
                    AdUnlockStore.getInstance().putBoolean("key_log_set_new_file_reminder_alert", true);
                    StatisticsManager.getInstance().onEvent("filetype_newfile_dialog_noremind",
                            "noremind");
                }
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().onEvent("filetype_newfile_dialog_click",
                        "click");
                // The flag is stored before confirm runs. So it is saved even if confirm rejects
                // an empty selection and keeps the dialog open.
                if (remindCheckBox.isChecked()) {
                    AdUnlockStore.getInstance().putBoolean("key_log_set_new_file_reminder_alert", true);
                    StatisticsManager.getInstance().onEvent("filetype_newfile_dialog_noremind",
                            "noremind");
                }
                confirm();
            }
        });

    }

    /**
     * With nothing checked it shows a toast and keeps the dialog open; otherwise saveSelection
     * runs.
     */
    private void confirm(){
        ArrayList<LogChooseFileTypeItem> result = new ArrayList<LogChooseFileTypeItem>();
        List<LogChooseFileTypeItem> selectedItems = adapter.getCheckedItems();
        for (LogChooseFileTypeItem item : selectedItems) {
            result.add(item);
        }
        if (result.size() == 0) {
            ToastUtils.show(context, context.getString(R.string.log_choose_file_type_toast), Toast.LENGTH_LONG);
        } else {
            saveSelection(result);
        }
    }

    /**
     * Dismisses first. It then uses each checked item's type as both key and value, so duplicate
     * types collapse to one entry, before the map is saved and a success toast is shown.
     */
    private void saveSelection(ArrayList<LogChooseFileTypeItem> result) {
        dismiss();
        HashMap<Integer,Integer> typeMap = new HashMap<Integer,Integer>();
        for(LogChooseFileTypeItem item : result) {
            typeMap.put(item.getType(), item.getType());
        }

        LogChooseFileTypes.saveNotifySettings(context, typeMap);
        ToastUtils.show(context, context
                .getString(R.string.log_set_reminder_open_success_toast), Toast.LENGTH_LONG);
    }

    @Override
    public void show() {
        // adjustHeight only acts while the dialog is showing, so super.show must come first.
        super.show();
        adjustHeight();
    }

    /**
     * Small screens get 60% of the default display height whatever the orientation; otherwise
     * landscape gets 80% and portrait 90%. For example, a 1920-pixel portrait height gives 1728.
     */
    public void adjustHeight() {
        if (isShowing()) {
            final Window m_window = getWindow();
            WindowManager.LayoutParams p = m_window.getAttributes();

            Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            p = m_window.getAttributes();
            boolean landscape = DeviceUtils.isLandscape(context);
            if (DeviceUtils.isSmallScreen(context)) {
                p.height = (int) (((double) d.getHeight()) * 0.6);
            } else if (landscape) {
                p.height = (int) (((double) d.getHeight()) * 0.8);
            } else {
                p.height = (int) (((double) d.getHeight()) * 0.9);
            }
            m_window.setAttributes(p);
        }
    }

    /**
     * On the first back press it rolls back the adapter's changes. Returning false leaves the
     * event to the dialog's normal back handling.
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
}
