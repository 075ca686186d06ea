/*
 * Holds the icon, text and checkbox views of a pop list row. They are looked up once when the
 * holder is built and then exposed as public fields.
 */
package controlfile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;

public class LogPopItemHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView text;
    public CheckBox checkBox;

    public LogPopItemHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.log_pop_item_icon);
        text = (TextView) view.findViewById(R.id.log_pop_item_text);
        checkBox = (CheckBox) view.findViewById(R.id.log_pop_item_icon_iv);
    }
}
