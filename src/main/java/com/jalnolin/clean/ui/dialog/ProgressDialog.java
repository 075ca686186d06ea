/*
 * Puts the indicator and the message side by side in one padded row. Changing the style rebuilds
 * that row with a new indicator but reuses the same message view, so the message text survives the
 * change. The style starts as roll.
 */
package com.jalnolin.clean.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A small dialog with a title, a spinning (roll) or bar (horizontal) progress indicator and a
 * message.
 */
public class ProgressDialog extends Dialog {
    public enum ProgressStyle {
        roll, horizontal
    }

    private final LinearLayout content;
    private final TextView messageView;
    private ProgressBar progressBar;

    public ProgressDialog(Context context) {
        super(context);
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        content.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        messageView.setPadding(pad, 0, 0, 0);
        setProgressStyle(ProgressStyle.roll);
        setContentView(content);
    }

    public void setProgressStyle(ProgressStyle style) {
        // The message view has to be detached before it is added again, because Android will not
        // add a view that already has a parent.
        content.removeAllViews();
        progressBar = style == ProgressStyle.horizontal
                ? new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal)
                : new ProgressBar(getContext());
        // Both styles are indeterminate, and no method here sets a progress value.
        progressBar.setIndeterminate(true);
        content.addView(progressBar);
        content.addView(messageView);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
