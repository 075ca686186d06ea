/*
 * Abstract base for analysis-list holders, each bound from a DisplayItem together with a Context.
 * It gives subclasses helpers to set or hide a text line, load a thumbnail or default icon, and
 * toggle a loading spinner.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import com.manager.fs.FileEntry;

import controlfile.ComponentBinder;
import controlfile.DisplayItem;
import controlfile.ImageHelper;

public abstract class AnalysisViewHolder extends RecyclerView.ViewHolder {

    public abstract void bind(DisplayItem item, Context context);

    public AnalysisViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * An empty or null text hides the view with GONE, so a line without content takes no space;
     * any other text makes it visible again, which matters when a recycled holder was hidden
     * earlier.
     */
    public void setTextOrHide(TextView textView, String text) {
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }
    }

    protected void loadThumbnail(FileEntry file, ImageView imageView) {
        // Files that ComponentBinder reports as having a thumbnail are loaded from their path with
        // the default icon as fallback; other files get the default icon directly.
        if (ComponentBinder.hasThumbnail(file)) {
            ImageHelper.displayFile(file.getPath(),imageView, file, ComponentBinder.getDefaultIcon(file), true);
        } else {
            ImageHelper.displayIcon(ComponentBinder.getDefaultIcon(file),imageView, file);
        }
    }

    protected void showLoading() {
        // The spinner is looked up by id on each call and skipped when the layout has none, so
        // holders without it can call this with no effect.
        ProgressBar loading = itemView.findViewById(R.id.analysis_loadingview);
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    protected void hideLoading() {
        ProgressBar loading = itemView.findViewById(R.id.analysis_loadingview);
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }
}
