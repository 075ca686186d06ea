/*
 * Binds one entry row under a sensitive-permission group, showing the entry's icon and name beside
 * a checkbox. The constructor looks up the three views once, and bind fills the icon and name from
 * the list item's entry.
 */
package com.jalnolin.clean.pop.app.analysis.viewholders;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.FileItems;
import controlfile.ImageHelper;

public class PermissionItemViewHolder extends RecyclerView.ViewHolder {

    private Context context;

    public ImageView iconView;
    public AppCompatCheckBox checkBox;
    public TextView messageView;

    public PermissionItemViewHolder(Context context, View itemView) {
        super(itemView);

        this.context = context;

        iconView = (ImageView)itemView.findViewById(R.id.analysis_result_sensitive_permission_item_icon_iv);
        checkBox = (AppCompatCheckBox)itemView.findViewById(R.id.analysis_result_sensitive_permission_item_right_icon_iv);
        messageView = (TextView)itemView.findViewById(R.id.analysis_result_sensitive_permission_item_message_tv);
    }

    /**
     * Only the icon, name and clickability are set here; the checkbox is made unclickable so taps
     * do not toggle it, and its checked state is not changed.
     */
    public void bind(FileItems.ListItem item) {
        ImageHelper.displayFileIcon(item.entry, iconView);
        messageView.setText(item.entry.getName());
        checkBox.setClickable(false);
    }
}
