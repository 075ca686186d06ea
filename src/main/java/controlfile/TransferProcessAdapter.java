/*
 * Lists transferred files as TransferItemHolder rows and opens one on tap. A file is opened with
 * FileOpener. A folder opens a FileChooserDialog at its path, and a file chosen there is opened
 * the same way. The context must be an Activity, since both paths cast it to one.
 */
package controlfile;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.UserSettings;
import com.jalnolin.clean.pop.view.utils.FileOpener;
import com.jalnolin.clean.view.BaseCategoryView;
import com.jalnolin.clean.widget.FileChooserDialog;
import com.filemanager.explorer.exmanager.exfile.R;
import com.manager.fs.CommonFileEntry;
import com.manager.fs.FileEntryFilter;

import java.util.ArrayList;
import java.util.List;

public class TransferProcessAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<CommonFileEntry> items;
    private Context context;
    /**
     * Passed to each holder's bind.
     */
    private boolean compact = false;

    public TransferProcessAdapter(Context context, boolean compact) {
        this.items = new ArrayList<>();
        this.context = context;
        this.compact = compact;
    }

    public void addItems(List<CommonFileEntry> items) {
        // The new batch goes to the front and keeps its own order: adding [c, d] to [a, b] gives
        // [c, d, a, b].
        this.items.addAll(0, items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the row root's layout parameters are not resolved against
        // the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.file_transfer_process_item, null, false);
        return new TransferItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The entry is captured for the listener, so a tap acts on the entry that was bound.
        final CommonFileEntry entry = items.get(i);
        //按文件内容打开
        TransferItemHolder holder = (TransferItemHolder) viewHolder;
        holder.bind(context, entry, compact);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Directories go to the chooser; anything else is opened directly.
                if (entry.getFileType().isDirectory()) {
                    showFileChooser(entry.getPath());
                } else {
                    FileOpener.openFile((Activity) context, entry.getDisplayName(), entry.getPath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    private void showFileChooser(String path) {
        // Read once when the dialog is made, so changing the setting later does not affect an open
        // dialog.
        final boolean showHidden = UserSettings.getInstance().isShowHiddenFiles();
        FileEntryFilter filter = new FileEntryFilter() {
            @Override
            public boolean accept(CommonFileEntry file) {
                // Names starting with a dot are shown only when hidden files are enabled; every
                // other name is accepted.
                return file.getName().startsWith(".") ? showHidden : true;
            }
        };
        final FileChooserDialog dialog = new FileChooserDialog((Activity) context, path, filter, 7);
        dialog.setCancelable(false);
        dialog.setShowScrollBar(true); // 滚动条
        dialog.setNegativeButton(context.getString(R.string.confirm_cancel), null);
        dialog.setDisplayMode(7);
        dialog.setTitle((CharSequence) null);
        dialog.setupView();
        dialog.refresh();
        dialog.setOnFileChosenListener(new BaseCategoryView.OnFileChosenListener() {
            @Override
            public void onFileChosen(CommonFileEntry file) {
                // A file chosen in the dialog is opened with its display name and path, the same
                // way as a tapped file row.
                FileOpener.openFile((Activity) context, file.getDisplayName(), file.getPath());
            }
        });
        dialog.show();
    }

}
