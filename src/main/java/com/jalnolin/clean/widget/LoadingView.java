/*
 * Shows an indeterminate progress spinner, drawn with a drawable from the app's resources, centred
 * in a frame.
 */
package com.jalnolin.clean.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A centred spinner shown while a page loads.
 */
public class LoadingView extends FrameLayout {
    public LoadingView(Context context) {
        super(context);
        // Both default-style arguments are 0, so the indeterminate drawable set below supplies the
        // spinner's look.
        ProgressBar spinner = new ProgressBar(context, null, 0, 0);
        spinner.setIndeterminate(true);
        spinner.setIndeterminateDrawable(context.getResources().getDrawable(com.filemanager.explorer.exmanager.exfile.R.drawable.mtd_loading_spinner));
        addView(spinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
