package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A folder row of an analysis result list (list mode 4), for the given result category.
 */
public class AnalysisDirViewHolder extends RecyclerView.ViewHolder {
    protected final String category;

    public AnalysisDirViewHolder(View itemView, String category) {
        super(itemView);
        this.category = category;
    }
}
