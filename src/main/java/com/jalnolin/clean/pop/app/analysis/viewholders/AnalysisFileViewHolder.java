/*
 * Binds one file entry of an analysis result list into a row with icon, name, formatted size, a
 * secondary line and a selection checkbox. The constructor looks up the child views once through
 * findViews, and bind then fills them from a FileItems.ListItem. The type string given at
 * construction decides whether the secondary line shows the last-modified date or the file path.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.FileItems;
import controlfile.ImageHelper;

import com.manager.fs.util.SizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class AnalysisFileViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconView;
    public TextView messageView;
    public TextView sizeView;
    public TextView pathView;
    public CheckBox checkBox;
    /**
     * Held per holder instance; formats the last-modified value as year-month-day for the
     * date-based list types.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    protected String type;

    public AnalysisFileViewHolder(View itemView, String type) {
        super(itemView);
        this.type = type;
        findViews();
    }

    public void findViews() {
        iconView = itemView.findViewById(R.id.analysis_result_file_grid_item_icon_iv);
        messageView = itemView.findViewById(R.id.analysis_result_file_grid_item_message_tv);
        sizeView = itemView.findViewById(R.id.analysis_result_file_grid_item_size_tv);
        pathView = itemView.findViewById(R.id.analysis_result_file_grid_item_path_tv);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.analysis_result_file_grid_item_checkbox);
    }

    public void bind(FileItems.ListItem items, boolean selectable) {
        itemView.setBackgroundResource(items.selected ? R.color.analysis_result_file_grid_pressed_color : R
                .drawable.analysis_result_file_grid_item_bg_selector);
        ImageHelper.displayFileIcon(items.file, iconView);
        messageView.setText(items.file.getName());
        long size = items.file.getSize();
        // Zero and negative sizes are shown as 0, so the formatter is not handed a negative value.
        if (size <= 0) {
            // 大小小于等于零
            size = 0;
        }
        sizeView.setText(SizeFormatter.formatSize(size));

        String messageStr = null;
        // Only the "newcreate" and "longtime" lists show a right-aligned date; a null or any other
        // type falls through to the left-aligned full path.
        if (type != null && (type.equals("newcreate")
                || type.equals("longtime"))) {
            messageStr = dateFormat.format(items.file.getLastModified());
            pathView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        } else {
            messageStr = items.file.getPath();
            pathView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        pathView.setText(messageStr);
        // The checkbox is made non-clickable so it only mirrors items.selected, and it is removed
        // with GONE when the list is not selectable.
        checkBox.setClickable(false);
        checkBox.setChecked(items.selected);
        checkBox.setVisibility(selectable ? View.VISIBLE : View.GONE);
    }


}
