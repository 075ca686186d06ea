/*
 * Header row for one history group, with a title built from the group and an arrow that reflects
 * its collapsed state.
 */
package controlfile;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnolin.clean.pop.view.FileExplorerActivity;
import com.jalnolin.clean.view.FileTransferPage;
import com.filemanager.explorer.exmanager.exfile.R;

import java.text.MessageFormat;

public class GroupHeaderHolder extends RecyclerView.ViewHolder {

    public TextView groupNameView;
    public View dividerView;
    public ImageView arrowView;

    public GroupHeaderHolder(View itemView) {
        super(itemView);
        initViews();
    }

    public void initViews() {
        groupNameView = (TextView) itemView.findViewById(R.id.file_transfer_group_name);
        dividerView = itemView.findViewById(R.id.v_divider);
        arrowView = (ImageView) itemView.findViewById(R.id.iv_btn_uparrow);
    }

    /**
     * Fills the placeholders of the sender_history_group_tile string with folderName and appends
     * the file count in parentheses; for example, a pattern "{0}", folder "Camera" and 3 files
     * give "Camera(3)". If building the title throws, the text view keeps whatever it showed
     * before.
     */
    public void bindGroup(FileTransferPage.HistoryGroup group, boolean isCollapsed) {
        try {
            String folder = group.folderName;
            String formatter = FileExplorerActivity.getInstance().getString(R.string.sender_history_group_tile);
            folder = MessageFormat.format(formatter, folder)
                    + "(" + group.fileCount + ")";
            groupNameView.setText(folder);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Expanded groups show the down arrow and collapsed groups the up arrow.
        if (!isCollapsed) {
            arrowView.setImageResource(R.drawable.icon_downarrow);
        } else {
            arrowView.setImageResource(R.drawable.icon_uparrow);
        }
    }
}
