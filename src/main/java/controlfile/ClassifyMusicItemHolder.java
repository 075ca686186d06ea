/*
 * Row for one local music file on the transfer page, showing icon, name, size and date. While
 * FileTransferPage.inSelectionMode is set, a checkbox takes the place of the overflow button. The
 * checkbox listener is the one place that writes item.checked and forwards the change to
 * item.sortInfo, so the overflow button, a row tap and a long press all select by changing the
 * checkbox. Outside selection mode a tap opens the folder or file through FileExplorerActivity.
 */
package controlfile;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.FileTransferPage;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

import java.text.SimpleDateFormat;

public class ClassifyMusicItemHolder extends BaseItemViewHolder {

    public ImageView iconView;
    public TextView nameView;
    public TextView sizeView;
    public TextView dateView;

    public ImageView moreView;

    public ClassifyMusicItemHolder(Context context) {
        super(context, R.layout.file_transfer_classify_music_item);
    }

    /**
     * Runs from the base constructor. These fields have no initializers, so the values set here
     * are not overwritten when this class's own initialization runs afterwards.
     */
    @Override
    protected void bindViews(View itemView) {
        iconView = (ImageView) itemView.findViewById(R.id.file_transfer_icon);
        nameView = (TextView) itemView.findViewById(R.id.tv_file_name);
        sizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
        dateView = (TextView) itemView.findViewById(R.id.file_transfer_txt_date);
        checkBox = (CheckBox) itemView.findViewById(R.id.file_transfer_item_right_icon_iv);
        moreView = (ImageView) itemView.findViewById(R.id.grid_item_more_iv);
        // Shows and checks the checkbox. Once bind has attached its listener, that records
        // item.checked and notifies sortInfo. The overflow button itself stays visible until the
        // next bind.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
            }
        });
    }

    @Override
    public void bind(Object object) {
        final LocalFileItem item = (LocalFileItem) object;
        ImageHelper.displayFileIcon(item, iconView);
        nameView.setText(item.getName());
        sizeView.setText(SizeFormatter.formatSize(item.getSize()));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = formatter.format(item.getDateModified());
        dateView.setText(dateStr);

        // The row mode is taken from the static flag at bind time, so toggling the flag needs a
        // rebind to update rows already on screen.
        if (FileTransferPage.inSelectionMode) {
            checkBox.setVisibility(View.VISIBLE);
            moreView.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
        }

        // Detaches the previous item's listener before loading this item's state; otherwise a
        // recycled holder would write the new state into the old item.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.checked = isChecked;
                if (item.sortInfo != null) {
                    // Passes null as the item type, whereas history rows pass their ItemInfo.
                    item.sortInfo.onSelectionChanged(item, isChecked, null);
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Outside selection mode the tap opens the entry and returns. Inside it, the tap
                // flips the checkbox, which goes through the listener above.
                if (!FileTransferPage.inSelectionMode) {
                    String path = item.getPath();
                    if (item.getFileType().isDirectory()) {
                        FileExplorerActivity.getInstance().openDirectory(path);
                    } else {
                        FileExplorerActivity.getInstance().openFile(item.getName(), path);
                    }
                    return;
                }
                checkBox.setChecked(!item.checked);
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press so no click follows. Checking the box
                // selects the item even outside selection mode.
                checkBox.setChecked(true);
                return true;
            }
        });
    }
}
