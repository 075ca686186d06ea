/*
 * Fills a transfer row with a file's icon, name, size and last-modified date. The name comes from
 * the "displayname" extra when present, otherwise from the entry's name, otherwise from the last
 * part of its path. Folders show no size. The date is written in year-month-day form, and a
 * formatting failure is printed and leaves the date text unchanged.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.filemanager.explorer.exmanager.exfile.R;
import com.jalnolin.clean.util.PathUtils;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.util.SizeFormatter;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class TransferItemHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView nameText;
    public TextView sizeText;
    public TextView dateText;
    /**
     * Each holder has its own formatter.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public TransferItemHolder(View view) {
        super(view);
        bindViews();
    }

    public void bindViews() {
        this.icon = (ImageView) itemView.findViewById(R.id.file_icon);
        this.nameText = (TextView) itemView.findViewById(R.id.tv_transfer_file_name);
        this.sizeText = (TextView) itemView.findViewById(R.id.tv_transfer_file_size);
        this.dateText = (TextView) itemView.findViewById(R.id.tv_status);
    }

    public void bind(Context context, CommonFileEntry item, boolean compact) {
        ImageHelper.displayFileIcon(item, this.icon);
        // Example: an entry with a null name falls back to PathUtils.getFileName of its path,
        // unless a displayname extra is set, which wins over both.
        String defaultName = item.getName();
        if (defaultName == null) {
            defaultName = PathUtils.getFileName(item.getPath());
        }
        // The cast is needed because the extra is read as an Object; a displayname that is not a
        // String would throw here.
        String fileName = (String) (item.getExtra("displayname") != null ? item.getExtra("displayname") : defaultName);
        nameText.setText(fileName);

        if (item.getFileType().isDirectory()) {
            sizeText.setVisibility(View.GONE);
        } else {
            // Made visible again because a recycled row may have been showing a folder.
            sizeText.setVisibility(View.VISIBLE);
            sizeText.setText(SizeFormatter.formatSize(item.getSize()));
        }
        try {
            String dateString = this.dateFormat.format(item.getLastModified());
            dateText.setText(dateString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
