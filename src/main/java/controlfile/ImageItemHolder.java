/*
 * Binds a LocalFileItem to an image cell with an icon and a check box that tracks the item's
 * checked flag. The box cannot be clicked itself: a tap in selection mode flips it and a long
 * press sets it. Its listener stores the state in the item and tells the item's sortInfo. Outside
 * selection mode a tap opens the item as a folder or a file. Unlike the grid file cell there is no
 * label, and GridItemAdapter sizes the icon before bind.
 */
package controlfile;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.FileTransferPage;
import com.filemanager.explorer.exmanager.exfile.R;

/**
 * 发送中心图片选择页面viewholder
 */
public class ImageItemHolder extends BaseItemViewHolder {
    public ImageView icon;

    public ImageItemHolder(Context context) {
        super(context, R.layout.file_send_classify_image_item);
    }

    @Override
    protected void bindViews(View view) {
        this.icon = view.findViewById(R.id.view);
        checkBox = view.findViewById(R.id.checkbox);
        // Taps go to itemView, whose listener changes the box in code.
        checkBox.setClickable(false);
        checkBox.setChecked(false);
    }

    @Override
    public void bind(Object object) {
        // The old listener comes off first so that restoring the state below does not write into
        // the previously bound item.
        checkBox.setOnCheckedChangeListener(null);
        final LocalFileItem item = (LocalFileItem) object;
        ImageHelper.displayFileIcon(item, icon);
        // Read at bind time, so a later mode change shows only after a rebind.
        if (FileTransferPage.inSelectionMode) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setChecked(item.checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change of the box, whether from a tap or a long press, reaches the item
                // and sortInfo here.
                item.checked = isChecked;
                if (item.sortInfo != null) {
                    item.sortInfo.onSelectionChanged(item, isChecked, null);
                }
            }
        });
        //添加点击事件，打开文件
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!FileTransferPage.inSelectionMode) {
                    String path = item.getPath();
                    if (item.getFileType().isDirectory()) {
                        //进入文件夹
                        FileExplorerActivity.getInstance().openFolder(path);
                    } else {
                        //打开文件
                        FileExplorerActivity.getInstance().openFile(item.getName(), path);
                    }
                } else {
                    // Flips the box from the item's flag, which the listener above keeps in step
                    // with it.
                    checkBox.setChecked(!item.checked);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Sets rather than toggles, in any mode. Returning true stops a click from
                // following.
                checkBox.setChecked(true);
                return true;
            }
        });

    }
}
