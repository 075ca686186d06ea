/*
 * Binds one analysis card to a DisplayItem. The header comes from the item's type name and its
 * width and height fields; the rest depends on the item's state. An item that is both disabled and
 * invisible shows loading with no summary or files. A recycle-bin item, or one without a "result"
 * extra, shows at most an empty-bin message. Otherwise the DuplicateResult supplies the count, the
 * total size and up to two file rows.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.util.SizeFormatter;

import controlfile.DisplayItem;
import controlfile.DuplicateResult;
import controlfile.FileCardItem;

import java.util.List;

/**
 * A file card of the analysis result (large, new, junk, duplicate files, all files, app files,
 * recycle bin...): title, description, count and size of what was found and the first two files.
 */
public class LargeFileCardViewHolder extends AnalysisViewHolder {
    private final TextView titleView;
    private final TextView descView;
    private final TextView summaryView;
    private final ImageView iconView;
    /**
     * These are two fixed slots, which bindFiles fills in order from the first two files of the
     * result.
     */
    private final TextView[] fileNames = new TextView[2];
    private final TextView[] fileSizes = new TextView[2];

    public LargeFileCardViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.analysis_card_title);
        descView = (TextView) itemView.findViewById(R.id.analysis_card_desc);
        summaryView = (TextView) itemView.findViewById(R.id.analysis_card_summary);
        iconView = (ImageView) itemView.findViewById(R.id.analysis_card_icon);
        fileNames[0] = (TextView) itemView.findViewById(R.id.analysis_card_file1_name);
        fileSizes[0] = (TextView) itemView.findViewById(R.id.analysis_card_file1_size);
        fileNames[1] = (TextView) itemView.findViewById(R.id.analysis_card_file2_name);
        fileSizes[1] = (TextView) itemView.findViewById(R.id.analysis_card_file2_size);
    }

    @Override
    public void bind(DisplayItem item, Context context) {
        titleView.setText(item.getTypeName());
        // Here the width field holds a string resource id for the description. Zero or less means
        // there is no description, and the view is set to GONE.
        descView.setVisibility(item.getWidth() > 0 ? View.VISIBLE : View.GONE);
        if (item.getWidth() > 0) {
            descView.setText(item.getWidth());
        }
        // The height field holds a drawable resource id for the icon. Zero or less falls back to
        // the generic file icon.
        iconView.setImageResource(item.getHeight() > 0 ? item.getHeight() : R.drawable.card_file_icon);

        // Loading is shown only when both flags are off. A disabled but visible item goes on to
        // the result branches.
        if (!item.isEnabled() && !item.isVisible()) {
            showLoading();
            setTextOrHide(summaryView, null);
            bindFiles(null);
            return;
        }
        hideLoading();
        DuplicateResult result = (DuplicateResult) item.getExtra("result");
        // The recycle-bin card is recognised by its subtitle and never shows a count or file rows.
        // It gets the empty text only while the item is visible; otherwise its summary gets null.
        boolean recycleBin = "recycle_bin".equals(item.getSubtitle());
        if (recycleBin || result == null) {
            setTextOrHide(summaryView, recycleBin && item.isVisible()
                    ? context.getString(R.string.analysis_card_recycle_empty) : null);
            bindFiles(null);
            return;
        }
        // The file count is used when it is above zero; otherwise the item count is used. So a
        // result with 0 files and 3 items reports 3. The same number picks the plural form and
        // fills the first placeholder.
        int count = result.getFileCount() > 0 ? result.getFileCount() : result.getItemCount();
        setTextOrHide(summaryView, context.getResources().getQuantityString(
                R.plurals.analysis_result_summary, count, count, SizeFormatter.formatSize(result.getSize())));
        bindFiles(result.getFiles());
    }

    private void bindFiles(List<CommonFileEntry> files) {
        for (int i = 0; i < 2; i++) {
            // A slot with no file gets null. With one file, slot 0 shows it and slot 1 gets null
            // for both name and size.
            CommonFileEntry f = files != null && i < files.size() ? files.get(i) : null;
            setTextOrHide(fileNames[i], f == null ? null : f.getName());
            // A negative size gives null instead of a formatted size.
            setTextOrHide(fileSizes[i], f == null || f.getSize() < 0 ? null : SizeFormatter.formatSize(f.getSize()));
        }
    }
}
