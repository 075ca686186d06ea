/*
 * Binds a LocalFileItem to a grid cell with an icon, a name and a check box that mirrors the
 * item's checked flag. The check box is not clickable itself. A tap in selection mode and a long
 * press change it in code, and its listener writes the new state back to the item and tells the
 * item's sortInfo. Outside selection mode a tap opens the folder or file through
 * FileExplorerActivity. FileTransferPage.inSelectionMode is read at bind time for visibility and
 * at tap time for the action.
 */
package controlfile;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.FileExplorerApplication;
import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.FileTransferPage;
import com.filemanager.explorer.exmanager.exfile.R;

/**
 * Grid形式的选择页面选择项
 */
public class GridFileHolder extends BaseItemViewHolder {
    public ImageView icon;
    public TextView label;

    public GridFileHolder(Context context) {
        super(context, R.layout.grid_view_item);
    }

    @Override
    protected void bindViews(View view) {
        itemView.setBackgroundResource(R.drawable.file_select_list_selector);
        this.icon = (ImageView) view.findViewById(R.id.view);
        checkBox = view.findViewById(R.id.checkbox);
        // Clicks fall through to itemView, whose listener sets the box in code.
        checkBox.setClickable(false);
        checkBox.setChecked(false);
        label = view.findViewById(R.id.message);
    }

    @Override
    public void bind(Object object) {
        // Detaching the old listener first keeps the setChecked below from writing this item's
        // state into the previously bound item.
        checkBox.setOnCheckedChangeListener(null);
        final LocalFileItem item = (LocalFileItem) object;
        ImageHelper.displayFileIcon(item, icon);
        // Visibility follows the mode only at bind time, so a mode change shows after a rebind.
        if (FileTransferPage.inSelectionMode) {
            checkBox.setVisibility(View.VISIBLE);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        checkBox.setChecked(item.checked);
        label.setTextColor(FileExplorerApplication.getInstance().getResources().getColor(R.color.c_cc000000));
        label.setText(item.getName());

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every change of the box, whether from a tap or a long press, reaches the item
                // and sortInfo through this one listener.
                item.checked = isChecked;
                if (item.sortInfo != null) {
                    item.sortInfo.onSelectionChanged(item, isChecked, null);
                }
            }
        });
        //添加点击事件，文件夹: 打开文件夹，文件：打开文件
        itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!FileTransferPage.inSelectionMode) {
                    String path = item.getPath();
                    // Directories open as folders; any other type opens as a file by name and
                    // path.
                    if (item.getFileType().isDirectory()) {
                        //进入文件夹
                        FileExplorerActivity.getInstance().openFolder(path);
                    } else {
                        //打开文件
                        FileExplorerActivity.getInstance().openFile(item.getName(), path);
                    }
                } else {
                    //选择模式下item checkbox状态改变
                    checkBox.setChecked(!item.checked);
                }
            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Always checks the box rather than toggling it, even outside selection mode.
                // Returning true consumes the press so no tap follows.
                checkBox.setChecked(true);
                return true;
            }
        });
    }
}
