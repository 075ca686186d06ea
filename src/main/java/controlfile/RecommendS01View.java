/*
 * Builds a vertical card in code with three child views. setData fills them from a RecommendItem
 * and keeps that item. The button's click reads the kept item to pick the link it opens.
 */
package controlfile;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Recommendation card style s01: title, summary and a button that opens the recommended app's
 * link (its url, else its market page).
 */
public class RecommendS01View extends LinearLayout {
    protected final TextView titleView;
    protected final TextView summaryView;
    protected final Button button;
    protected RecommendItem item;

    public RecommendS01View(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Eight density-independent pixels converted to pixels and truncated: density 2.0 gives 16
        // and density 1.5 gives 12.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        titleView = new TextView(context);
        summaryView = new TextView(context);
        button = new Button(context);
        addView(titleView);
        addView(summaryView);
        addView(button);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });
    }

    /**
     * item must not be null, because its title, summary and button text are read at once.
     */
    public void setData(RecommendItem item) {
        this.item = item;
        titleView.setText(item.getTitle());
        summaryView.setText(item.getSummary());
        button.setText(item.getButton());
    }

    protected void open() {
        // A tap before setData does nothing.
        if (item == null) {
            return;
        }
        String link = !TextUtils.isEmpty(item.url) ? item.url : "market://details?id=" + item.packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // With no app for the link, the error is only printed and the card stays as it is.
            e.printStackTrace();
        }
    }
}
