/*
 * Binds an app-analysis card. While the item is both disabled and invisible it shows loading.
 * Otherwise a "permissions" list extra wins, and its length is shown as a pluralised count.
 * Failing that, the size of a "result" extra is shown, or null when there is none.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

import controlfile.DisplayItem;
import controlfile.DuplicateResult;

import java.util.List;

/**
 * A card of an app analysis (sensitive permissions, cache, app files, memory): its title and
 * what was found.
 */
public class PermissionCardViewHolder extends AnalysisViewHolder {
    private final TextView titleView;
    private final TextView summaryView;

    public PermissionCardViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.analysis_card_title);
        summaryView = (TextView) itemView.findViewById(R.id.analysis_card_summary);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void bind(DisplayItem item, Context context) {
        titleView.setText(item.getTypeName());
        if (!item.isEnabled() && !item.isVisible()) {
            showLoading();
            setTextOrHide(summaryView, null);
            return;
        }
        hideLoading();
        Object permissions = item.getExtra("permissions");
        // Any List passes this check and is only counted. An empty list still shows a count of
        // zero.
        if (permissions instanceof List) {
            int n = ((List<String>) permissions).size();
            setTextOrHide(summaryView, context.getResources().getQuantityString(
                    R.plurals.analysis_permission_count, n, n));
            return;
        }
        DuplicateResult result = (DuplicateResult) item.getExtra("result");
        setTextOrHide(summaryView, result == null ? null : SizeFormatter.formatSize(result.getSize()));
    }
}
