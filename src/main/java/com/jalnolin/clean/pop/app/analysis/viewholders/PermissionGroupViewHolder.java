/*
 * Binds one sensitive-permission group row in the analysis results and opens a dialog with details
 * of that group. bind fills the title, icon and description from the item's detail, or falls back
 * to its raw name and a default icon, and sets the expanded or collapsed look from the visible
 * flag. Tapping the description calls showDetailDialog, which builds one dialog per holder on
 * first use and refills its text on every tap. A recycled holder therefore reuses the same dialog
 * for whichever item it is showing.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.ui.dialog.BaseDialog;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.PermissionGroups;

public class PermissionGroupViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    public ImageView iconView;
    public ImageView rightIconView;
    public TextView nameView;
    public View descContainer;
    public TextView descView;
    public TextView descMoreView;

    /**
     * Views inside the dialog; they stay null until showDetailDialog first builds it.
     */
    private TextView nameDetailView;
    private TextView levelView;
    private TextView detailDescView;
    private TextView customDescView;
    /**
     * Created on the first tap of an item that has details, then reused for later taps on this
     * holder.
     */
    private BaseDialog dialog;

    public PermissionGroupViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        iconView = (ImageView)itemView.findViewById(R.id.analysis_result_sensitive_permission_group_icon_iv);
        rightIconView = (ImageView)itemView.findViewById(R.id.analysis_result_sensitive_permission_group_right_icon_iv);
        nameView = (TextView)itemView.findViewById(R.id.analysis_result_sensitive_permission_group_name_tv);
        descContainer = itemView.findViewById(R.id.analysis_result_sensitive_permission_group_des_ll);
        descView = (TextView)itemView.findViewById(R.id.analysis_result_sensitive_permission_group_des_tv);
        descMoreView = (TextView)itemView.findViewById(R.id.analysis_result_sensitive_permission_group_des_more_tv);
    }

    /**
     * visible chooses between the expanded state, with the description shown and an up arrow, and
     * the collapsed state, with it hidden and a down arrow.
     */
    public void bind(final PermissionGroups.PermissionGroupItem item, boolean visible) {
        if (item.detail != null) {
            nameView.setText(item.detail.title);
            iconView.setImageResource(item.detail.iconRes);
            descView.setText(item.detail.desc);
        } else {
            nameView.setText(item.name);
            // Clearing the text keeps a recycled row from showing the previous item's description.
            descView.setText("");
            iconView.setImageResource(R.drawable.icon_sensitive_permissions_safety);
        }

        if (!visible) {
            descContainer.setVisibility(View.GONE);
            rightIconView.setImageResource(R.drawable.icon_downarrow);
        } else {
            descContainer.setVisibility(View.VISIBLE);
            rightIconView.setImageResource(R.drawable.icon_uparrow);
        }

        // A new listener is set on every bind so it captures the item bound now, not one from an
        // earlier position.
        descContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetailDialog(item);
            }
        });
    }

    private void showDetailDialog(final PermissionGroups.PermissionGroupItem item) {
        // Items without details have nothing to show in the dialog
        if (item == null || item.detail == null) {
            return;
        }

        // The dialog and its four detail views are created together in this block, so the views
        // are non-null whenever the code after it runs.
        if (dialog == null) {
            dialog = new BaseDialog(context);
            dialog.setTitle(R.string.analysis_permission_dialog_title);
            dialog.setContentView(R.layout.dialog_analysis_sensitive_permission_info);

            nameDetailView = (TextView)dialog.findViewById(R.id.dialog_analysis_sensitive_permisssion_name_tv);
            customDescView = (TextView)dialog.findViewById(R.id.dialog_analysis_sensitive_permisssion_cus_des_tv);
            detailDescView = (TextView)dialog.findViewById(R.id.dialog_analysis_sensitive_permisssion_des_tv);
            levelView = (TextView)dialog.findViewById(R.id.dialog_analysis_sensitive_permisssion_level_tv);

            // The dialog only shows information and has no action buttons.
            dialog.hideAllButtons();
        }

        nameDetailView.setText(item.name);
        customDescView.setText(item.detail.customDesc);
        detailDescView.setText(item.detail.desc);
        levelView.setText(item.detail.level);
        dialog.show();
    }

    /**
     * Collapses the description without changing the arrow icon, unlike bind.
     */
    public void hideDescription() {
        descContainer.setVisibility(View.GONE);
    }

}
