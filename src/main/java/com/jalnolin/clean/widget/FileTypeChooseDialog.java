/*
 * Lets the user pick file types from a checkable list with a three-state "select all" box, then
 * reports the choice to a FileTypeSelectListener. The constructor inflates the views and then
 * wires up the adapter and the listeners. The adapter reports changes in the checked count back to
 * updateCheckBox, and the select-all box drives the adapter in turn. On OK, confirm maps each
 * checked item to its index in the caller's list, and saveSelection builds a summary label and a
 * set of type codes. The listener then receives these together with a fresh item list whose
 * checked flags mirror the choice.
 */
package com.jalnolin.clean.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnolin.clean.pop.app.log.LogChooseFileTypeItem;
import com.jalnolin.clean.pop.app.log.LogChooseFileTypes;
import com.jalnolin.clean.pop.app.log.WrapContentLinearLayoutManager;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.pop.utils.DeviceUtils;
import com.jalnolin.clean.statistics.StatisticsManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.FileTypeChooseAdapter;
import controlfile.FileTypeItemAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FileTypeChooseDialog extends Dialog {
    private RecyclerView recyclerView;
    private Button okButton;
    private Button cancelButton;
    private FileTypeSelectListener listener;

    private Context context;
    /**
     * Holds the index in fileTypes of each checked item, in the adapter's checked-item order.
     * confirm fills it and saveSelection reads it.
     */
    private int[] selectedPositions;
    /**
     * Taken from LogChooseFileTypes.minOf over selectedPositions; updateSummary uses it to index
     * the label array.
     */
    private int selectedIndex;

    private CheckBox selectAllCheckBox;
    private FileTypeChooseAdapter adapter;
    private List<LogChooseFileTypeItem> fileTypes;
    /**
     * Set by updateSummary, and left unchanged when none of the cases there match.
     */
    private String summaryText;
    private TextView titleView;

    /**
     * Receives the summary label, the checked type codes (each mapped to itself) and a freshly
     * built item list with its checked flags set.
     */
    public interface FileTypeSelectListener {
        void onFileTypesSelected(String summary, HashMap<Integer, Integer> typeMap,
                                 List<LogChooseFileTypeItem> selectedPositions);
    }

    public FileTypeChooseDialog(Context context, FileTypeSelectListener listener,
                                List<LogChooseFileTypeItem> fileTypes) {
        super(context, R.style.common_alert_dialog);
        this.context = context;
        this.listener = listener;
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
                .wrap(context).inflate(R.layout.log_choose_file_type_dialog, null);
        super.setContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        recyclerView = (RecyclerView) view.findViewById(R.id.log_file_type_recycle_view);
        okButton = (Button) view.findViewById(R.id.log_file_type_choose_ok);
        cancelButton = (Button) view.findViewById(R.id.log_file_type_choose_cancel);
        selectAllCheckBox = (CheckBox) view.findViewById(R.id.log_file_type_check_box);
        titleView = (TextView) view.findViewById(R.id.file_type_title);
    }

    private void setupListeners() {
        selectAllCheckBox.setVisibility(View.VISIBLE);
        // Runs before the adapter and the select-all listener exist. So its setChecked calls set
        // the box from the items' isChecked flags without reaching adapter.setAllChecked.
        countChecked();
        titleView.setText(context.getString(R.string.log_choose_file_type_dialog_title));
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(context));
        adapter = new FileTypeChooseAdapter(context, fileTypes,
                new FileTypeItemAdapter.OnCheckedCountChangeListener() {
                    @Override
                    public void onCheckedCountChanged(int checked) {
                        updateCheckBox(checked);
                    }
                });

        recyclerView.setAdapter(adapter);
        // Ticking or clearing the box swaps its drawable, checks or clears every item through the
        // adapter and redraws the list.
        selectAllCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged( CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_on);
                } else {
                    selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_off);
                }
                adapter.setAllChecked(isChecked);
                adapter.notifyDataSetChanged();

            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discards the adapter's pending changes before closing.
                adapter.cancelChanges();
                StatisticsManager.getInstance().onEvent("filetype_select_cancel",
                        "cancel");
                dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsManager.getInstance().onEvent("filetype_select_click",
                        "click");
                confirm();
            }
        });
    }

    /**
     * Counts the items whose isChecked flag is already set, so the box opens in the matching
     * state.
     */
    private void countChecked() {
        int checked = 0;
        for(LogChooseFileTypeItem t : fileTypes) {
            if (t.isChecked)
                checked++;
        }
        updateCheckBox(checked);
    }

    /**
     * Marks each checked item and collects it. With no items checked it shows a toast and the
     * dialog stays open; otherwise selectedIndex is set and saveSelection runs.
     */
    private void confirm() {
        ArrayList<LogChooseFileTypeItem> result = new ArrayList<LogChooseFileTypeItem>();
        List<LogChooseFileTypeItem> selectedItems = adapter.getCheckedItems();
        for (LogChooseFileTypeItem item : selectedItems) {
            item.isChecked = true;
            result.add(item);
        }
        // position of each checked item within the full list
        selectedPositions = new int[selectedItems.size()];
        // Matches items by textId. Example: fileTypes with textIds A, B, C, D and checked items C
        // then A give selectedPositions [2, 0]. A checked item whose textId is not found keeps the
        // array's default of 0.
        for (int i=0; i<fileTypes.size(); i++) {
            String sel = fileTypes.get(i).textId;
            for (int j=0; j<selectedItems.size(); j++) {
                if (sel.equals(selectedItems.get(j).textId)) {
                    selectedPositions[j] = i;
                    break;
                }
            }
        }

        int checked = result.size();
        if (checked == 0) {
            ToastUtils.show(context, context.getString(R.string.log_choose_file_type_toast), Toast.LENGTH_LONG);
        } else {
            if (selectedPositions.length > 0) {
                selectedIndex = LogChooseFileTypes.minOf(selectedPositions);
            }
            saveSelection(checked,result);
        }
    }

    /**
     * Dismisses the dialog, builds the summary, and collects type codes as map keys so that
     * repeats collapse. It then asks LogChooseFileTypes for a new item list, clears every flag and
     * sets the ones at selectedPositions. These positions come from fileTypes, so the new list
     * must hold the types in the same order and be at least as long. The listener must be
     * non-null.
     */
    private void saveSelection(int checked, List<LogChooseFileTypeItem> result) {
        dismiss();
        updateSummary(checked);
        HashMap<Integer,Integer> typeMap = new HashMap<Integer,Integer>();
        for(LogChooseFileTypeItem item : result) {
            typeMap.put(item.getType(), item.getType());
        }

        List<LogChooseFileTypeItem> newItems = LogChooseFileTypes.getFileTypeItems(context);
        for (LogChooseFileTypeItem item : newItems) {
            item.isChecked = false;
        }
        for (int i : selectedPositions) {
            newItems.get(i).isChecked = true;
        }
        listener.onFileTypesSelected(summaryText, typeMap, newItems);
    }

    /**
     * Works from the adapter's item count n. With 1 checked, the summary is the label at
     * selectedIndex in the array. With 2 to n-1 checked, it is that label followed by a comma and
     * the "multi" string. With n checked, it is the "all types" string. Example with n = 6: 1, 3
     * and 6 checked give "label", "label,multi" and the all-types text. selectedIndex must lie
     * within the array.
     */
    private void updateSummary(int checked) {
        List<LogChooseFileTypeItem> fileTypes = adapter.getItems();
        boolean hasMulti =false;
        if (checked >= 1 && checked < fileTypes.size()) {
            if (checked > 1 && checked < fileTypes.size()) {
                hasMulti = true;
            }
            String[] types = context
                    .getResources().getStringArray(R.array.log_filter_type_code_default);
            for (LogChooseFileTypeItem t : fileTypes) {
                if (hasMulti) {
                    summaryText = types[selectedIndex] + ","
                            + context.getString(R.string.log_choose_file_type_multi);
                } else {
                    summaryText = types[selectedIndex];
                }
            }
        } else if (checked == fileTypes.size()) {
            summaryText = context.getString(R.string.log_choose_all_file_type);
        }
    }

    @Override
    public void show() {
        super.show();
        adjustHeight();
    }

    /**
     * Small screens take 60% of the display height whatever the orientation; otherwise landscape
     * gets 68.3% and portrait 80%. Example: a 1080-pixel landscape height gives 737 once the int
     * cast drops the 0.64.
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
                p.height = (int) (((double) d.getHeight()) * 0.683);
            } else {
                p.height = (int) (((double) d.getHeight()) * 0.8);
            }
            m_window.setAttributes(p);
        }
    }

    /**
     * Maps the checked count onto three states for n items. 0 shows the off drawable and unchecks
     * the box; n shows the on drawable and checks it; anything in between shows the partial
     * drawable and leaves the checked state alone. Example with 5 items: 0, 5 and 3 give off, on
     * and partial.
     */
    public void updateCheckBox(int checked) {
        if(checked == 0) {
            selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_off);
            selectAllCheckBox.setChecked(false);
        } else if (checked == fileTypes.size()) {
            selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_on);
            selectAllCheckBox.setChecked(true);
        } else {
            selectAllCheckBox.setBackgroundResource(R.drawable.log_choose_checkbox_other);
        }
    }

    /**
     * On the first back press it rolls back the adapter's changes. It returns false, so the
     * dialog's own back handling still runs.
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
