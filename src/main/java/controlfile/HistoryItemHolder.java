/*
 * Row for one entry in the transfer history. It shows icon, display name, size or count, date and
 * a send or receive marker, plus a checkbox that replaces the overflow button in selection mode.
 * bind resets the listeners, loads the item's state into the views, then reattaches listeners.
 * Those listeners write item.checked and forward the change, with this row's ItemInfo, to
 * item.sortInfo. The overflow button and a long press both select by checking the box.
 */
package controlfile;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.FileTransferPage;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.util.SizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class HistoryItemHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public ImageView statusView;
    public TextView nameView;
    public TextView sizeView;
    public TextView dateView;
    public ImageView moreView;
    private SimpleDateFormat mTime = new SimpleDateFormat("yyyy-MM-dd");
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public AppCompatCheckBox checkBox;

    public HistoryItemHolder(View itemView) {
        super(itemView);
        initViews();
    }

    public void initViews() {
        iconView = (ImageView) itemView.findViewById(R.id.file_transfer_icon);
        moreView = (ImageView) itemView.findViewById(R.id.grid_item_more_iv);
        statusView = (ImageView) itemView.findViewById(R.id.file_transfer_img_send);
        nameView = (TextView) itemView.findViewById(R.id.tv_file_name);
        sizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
        dateView = (TextView) itemView.findViewById(R.id.file_transfer_txt_date);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.file_transfer_item_right_icon_iv);
        // Logs an analytics event, then swaps the overflow button for the checkbox and checks it,
        // which selects the item through the listener set in bind.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance().logEvent("sender", "history", true);
                moreView.setVisibility(View.INVISIBLE);
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setChecked(true);
            }
        });
    }

    public void bind(final LocalFileItem item, final SectionAdapter.ItemInfo type) {
        ImageHelper.displayFileIcon(item, iconView);
        // Prefers displayName when it is non-empty and falls back to the file name.
        if (TextUtils.isEmpty(item.displayName)) {
            nameView.setText(item.getName());
        } else {
            nameView.setText(item.displayName);
        }
        // Favorite entries show item.position followed by the detail_item string instead of a byte
        // size.
        if (item.favorite) {
            sizeView.setText(item.position + FileExplorerActivity.getInstance().getString(R.string.detail_item));
        } else {
            sizeView.setText(SizeFormatter.formatSize(item.getSize()));
        }
        dateView.setText(mTime.format(item.getDateModified()));
        // Both listeners are cleared before setChecked, so restoring a recycled row's state cannot
        // fire the previous item's callbacks.
        checkBox.setOnCheckedChangeListener(null);
        itemView.setOnLongClickListener(null);
        checkBox.setChecked(item.checked);

        // A fileType2 of 0 shows the send marker; any other value shows the receive marker.
        if (item.fileType2 == 0) {
            statusView.setImageResource(R.drawable.file_send_img_send);
        } else {
            statusView.setImageResource(R.drawable.file_send_img_receive);
        }
        // Chosen from the static FileTransferPage flag at bind time, so rows already on screen
        // change only when they are rebound.
        if (FileTransferPage.inSelectionMode) {
            moreView.setVisibility(View.INVISIBLE);
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
            moreView.setVisibility(View.VISIBLE);
        }
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.checked = isChecked;
                if (item.sortInfo != null) {
                    item.sortInfo.onSelectionChanged(item, isChecked, type);
                }
            }
        });
        // Consumes the long press and checks the box, which selects the item even outside
        // selection mode.
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                checkBox.setChecked(true);
                return true;
            }
        });
    }
}
