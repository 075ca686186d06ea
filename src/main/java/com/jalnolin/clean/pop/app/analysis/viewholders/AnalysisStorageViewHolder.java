/*
 * Shows an analyzed app as a row, reusing the file row's views with a settings icon as the
 * checkbox graphic and the app's display path on the secondary line. Its bind(ListItem) overload
 * casts items.file to AnalyzedApp, so every item it receives must hold one.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.AnalyzedApp;
import controlfile.FileItems;
import controlfile.ImageHelper;

import com.manager.fs.util.SizeFormatter;

public class AnalysisStorageViewHolder extends AnalysisFileViewHolder {

    private Context context;

    public AnalysisStorageViewHolder(Context context, View itemView, String type) {
        super(itemView, type);
        this.context = context;
    }

    public void bind(FileItems.ListItem items) {
        AnalyzedApp file = (AnalyzedApp) items.file;
        itemView.setBackgroundResource(R.drawable.analysis_result_file_grid_item_bg_selector);
        checkBox.setClickable(false);
        checkBox.setButtonDrawable(R.drawable.icon_analysis_setting);
        ImageHelper.displayFileIcon(file, iconView);
        messageView.setText(file.getName());

        long canUseSize = file.getSize();
        // For the "internal_storage" list the internal storage size replaces the general size;
        // negative values are shown as 0.
        if (type.equals("internal_storage")) {
            canUseSize = file.getInternalStorageSize();
        }
        if (canUseSize < 0) {
            canUseSize = 0;
        }
        sizeView.setText(SizeFormatter.formatSize(canUseSize));
        pathView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        pathView.setText(file.getDisplayPath());
    }
}
