/*
 * Holds the icon, text and checkbox views of a new-file reminder row. They are found once in the
 * constructor so an adapter can set them directly.
 */
package controlfile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

public class LogNewFileReminderHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView text;
    public CheckBox checkBox;

    public LogNewFileReminderHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.log_new_file_reminder_icon);
        text = (TextView) view.findViewById(R.id.log_new_file_reminder_text);
        checkBox = (CheckBox) view.findViewById(R.id.log_new_file_reminder_icon_iv);
    }
}
