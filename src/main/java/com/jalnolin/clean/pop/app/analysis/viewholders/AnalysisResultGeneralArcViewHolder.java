package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.util.SizeFormatter;

import controlfile.DisplayItem;
import controlfile.DuplicateResult;

import java.util.ArrayList;
import java.util.List;

/**
 * The overview card of a single folder (download, media or app folder): how much of its storage
 * volume the folder takes, as a ring and as text.
 */
public class AnalysisResultGeneralArcViewHolder extends AnalysisViewHolder {
    private final TextView titleView;
    private final TextView sizeView;
    private final AnalysisResultGeneralPieView arcView;

    public AnalysisResultGeneralArcViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.analysis_card_title);
        sizeView = (TextView) itemView.findViewById(R.id.analysis_card_summary);
        arcView = (AnalysisResultGeneralPieView) itemView.findViewById(R.id.analysis_result_general_arc_view);
    }

    @Override
    public void bind(DisplayItem item, Context context) {
        titleView.setText(item.getTitle());
        if (!item.isEnabled()) {
            showLoading();
            return;
        }
        hideLoading();
        DuplicateResult result = (DuplicateResult) item.getExtra("result");
        long used = result == null ? 0 : result.getSize();
        // The title is the analysed path; the apps' folders (app://) lie on the primary storage.
        long total = SizeFormatter.getTotalBytes(PathUtils.isAppSchema(item.getTitle()) ? PathUtils.getPrimaryStorage() : item.getTitle());
        if (total < used) {
            total = used;
        }
        List<Integer> colors = new ArrayList<Integer>();
        colors.add(context.getResources().getColor(R.color.analysis_result_general_app_color));
        List<Long> data = new ArrayList<Long>();
        data.add(used);
        data.add(total);
        arcView.setColorAndData(colors, data, total > 0 ? used * 100f / total : 0f);
        sizeView.setText(SizeFormatter.formatSize(used));
    }
}
