/*
 * Holds the views of the clean-now button row in the analysis list and restyles the button on each
 * bind. The constructor looks up every view once, and bind only switches the button between a
 * filled blue style and a transparent style with a blue arrow.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.DisplayItem;

/**
 * Clear button
 *
 */
public class CleanButtonViewHolder extends AnalysisViewHolder {

    /**
     * Public; bind never sets the junk size or last clean time text, so these two labels keep
     * whatever text was put in them.
     */
    public TextView junkSizeView;
    public TextView lastCleanTimeView;
    private LinearLayout cleanLayout;
    private TextView actionView;
    private ImageView tipView;

    public CleanButtonViewHolder(View view) {
        super(view);

        junkSizeView = (TextView)view.findViewById(R.id.junk_file_size);
        lastCleanTimeView = (TextView)view.findViewById(R.id.last_clean_time);
        cleanLayout = ((LinearLayout)view.findViewById(R.id.clean_now_layout));
        actionView = (TextView) view.findViewById(R.id.action);
        tipView = (ImageView) view.findViewById(R.id.iv_clean_btn_tip);
    }

    @Override
    public void bind(DisplayItem item, Context context) {
        // A non-null item that reports hidden gets the blue background, white text and the
        // more-arrow; a null item or a visible one gets the transparent style.
        if (item != null && item.isHidden()) {
            cleanLayout.setBackgroundResource(R.drawable.action_button_blue_bg);
            actionView.setTextColor(context.getResources().getColor(R.color.white));
            tipView.setImageResource(R.drawable.ic_arrow_more_new);
        } else {
            cleanLayout.setBackgroundResource(R.color.transparent);
            actionView.setTextColor(context.getResources().getColor(R.color.analysis_junk_action_color));
            tipView.setImageResource(R.drawable.arrow_blue_new);
        }
    }
}
