/*
 * Builds a check-box list of apps and, on OK, turns the checked ones into a label and a list of
 * data-folder paths for the listener. The item list is filled once in the constructor, which
 * overwrites each item's isChecked. Cancel and the back key ask the adapter to drop its changes.
 * Confirm refuses an empty choice with a toast and keeps the dialog open.
 */
package com.jalnolin.clean.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypeItem;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypes;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.view.ToastUtils;

import controlfile.FileTypeItemAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The log page's APK-source filter: the installed apps with check boxes. On OK the listener gets a
 * summary, the folders of the checked apps (Android/data/<package>/), the checked apps and the
 * unchecked ones.
 */
public class ApkFromDialog extends Dialog {
    private final Context context;
    private final ApkFromSelectListener listener;
    private final List<LogChooseFileTypeItem> items = new ArrayList<>();
    private FileTypeItemAdapter adapter;

    public interface ApkFromSelectListener {
        void onApkFromSelected(String text, ArrayList<String> filterPaths, List<LogChooseFileTypeItem> items,
                               List<LogChooseFileTypeItem> options);
    }

    /**
     * Without a filter set every app starts checked; with one, the chosen apps come checked and the
     * others unchecked.
     */
    public ApkFromDialog(Context context, ApkFromSelectListener listener, boolean filterSet,
                         ArrayList<LogChooseFileTypeItem> selected, ArrayList<LogChooseFileTypeItem> options) {
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.listener = listener;
        // The chosen apps come first, then the rest; the caller's item objects are added as they
        // are, with isChecked overwritten.
        if (filterSet) {
            for (LogChooseFileTypeItem item : selected) {
                item.isChecked = true;
                items.add(item);
            }
            for (LogChooseFileTypeItem item : options) {
                item.isChecked = false;
                items.add(item);
            }
        } else {
            for (LogChooseFileTypeItem item : LogChooseFileTypes.getAppItems(context)) {
                item.isChecked = true;
                items.add(item);
            }
        }
        initViews();
    }

    private void initViews() {
        // Touching outside does not close the dialog, so only the buttons and the back key end it.
        setCanceledOnTouchOutside(false);
        View view = ThemedLayoutInflater.wrap(context).inflate(R.layout.log_choose_file_type_dialog, null);
        super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ((TextView) view.findViewById(R.id.file_type_title)).setText(R.string.log_choose_apk_dialog_title);
        final CheckBox all = (CheckBox) view.findViewById(R.id.log_file_type_check_box);
        // The select-all box of the layout is hidden here.
        all.setVisibility(View.GONE);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.log_file_type_recycle_view);
        list.setLayoutManager(new LinearLayoutManager(context));
        adapter = new FileTypeItemAdapter(context, items, null);
        list.setAdapter(adapter);
        ((Button) view.findViewById(R.id.log_file_type_choose_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the adapter's pending changes before closing.
                adapter.cancelChanges();
                dismiss();
            }
        });
        ((Button) view.findViewById(R.id.log_file_type_choose_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirm();
            }
        });
    }

    private void confirm() {
        ArrayList<LogChooseFileTypeItem> checked = new ArrayList<>();
        ArrayList<LogChooseFileTypeItem> unchecked = new ArrayList<>();
        for (LogChooseFileTypeItem item : items) {
            (item.isChecked ? checked : unchecked).add(item);
        }
        // At least one app must stay checked; otherwise a toast is shown and the dialog stays
        // open.
        if (checked.isEmpty()) {
            ToastUtils.show(context, context.getString(R.string.log_choose_apks_type_toast), Toast.LENGTH_LONG);
            return;
        }
        String text;
        // Label rules: all checked gives the all-apps text, one gives its name, and several give
        // the first name, a comma and the multi text, so checked A and B gives A followed by a
        // comma and the multi text.
        if (unchecked.isEmpty()) {
            text = context.getString(R.string.log_choose_all_apks_type);
        } else if (checked.size() == 1) {
            text = checked.get(0).name;
        } else {
            text = checked.get(0).name + "," + context.getString(R.string.log_choose_file_type_multi);
        }
        ArrayList<String> paths = new ArrayList<>();
        File root = Environment.getExternalStorageDirectory();
        for (LogChooseFileTypeItem item : checked) {
            // Each path ends with a slash: for package p it is the storage root followed by
            // Android/data/p/.
            paths.add(new File(root, "Android/data/" + item.packageName).getAbsolutePath() + "/");
        }
        // The dialog closes before the listener runs.
        dismiss();
        listener.onApkFromSelected(text, paths, checked, unchecked);
    }

    @Override
    public void show() {
        super.show();
        // Sized after super.show(), since adjustHeight does nothing until isShowing() is true.
        adjustHeight();
    }

    /** Keeps the dialog within 80% of the screen height. */
    public void adjustHeight() {
        if (isShowing()) {
            WindowManager.LayoutParams p = getWindow().getAttributes();
            // For a 1920 px tall screen the height becomes 1536 px; the int cast drops any
            // fraction.
            p.height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.8);
            getWindow().setAttributes(p);
        }
    }

    /** The back key drops the changes made in the list. */
    public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first key-down of a press is acted on, so holding the key does not cancel
            // repeatedly.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && adapter != null) {
                adapter.cancelChanges();
            }
            // Returning false leaves the back key to its default handling, so the dialog still
            // closes.
            return false;
        }
    };
}
