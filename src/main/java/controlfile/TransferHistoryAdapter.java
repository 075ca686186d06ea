/*
 * Section adapter for transfer history. It creates the header and item holders for HistoryGroup
 * groups and LocalFileItem entries, and delegates binding to GroupHeaderHolder.bindGroup and
 * HistoryItemHolder.bind. The listener is stored, but its interface declares no methods.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.view.FileTransferPage;
import com.filemanager.explorer.exmanager.exfile.R;

public class TransferHistoryAdapter extends SectionAdapter<FileTransferPage.HistoryGroup,
        LocalFileItem> {
    private HistoryListener listener;

    public interface HistoryListener {

    }

    public TransferHistoryAdapter(Context context, HistoryListener l) {
        super(context);
        this.listener = l;
    }

    @Override
    public RecyclerView.ViewHolder createGroupHolder(ViewGroup parent) {
        // Inflated without a parent, so the layout root's params are not applied to the row.
        View view = LayoutInflater.from(context).inflate(R.layout.file_transfer_group_item, null);
        return new GroupHeaderHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder createHistoryHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_transfer_history_item, null);
        return new HistoryItemHolder(view);
    }

    @Override
    public void bindGroupHolder(RecyclerView.ViewHolder holder, GroupInfo type, FileTransferPage.HistoryGroup o, boolean isCollapsed) {
        GroupHeaderHolder groupHeaderHolder = (GroupHeaderHolder) holder;
        groupHeaderHolder.bindGroup(o, isCollapsed);
    }

    /**
     * Passes the ItemInfo through, so the row's selection callbacks can hand it to item.sortInfo.
     */
    @Override
    public void bindHistoryHolder(RecyclerView.ViewHolder holder, ItemInfo type, LocalFileItem historyItem) {
        ((HistoryItemHolder) holder).bind(historyItem, type);
    }

    /**
     * Nothing is released on recycle; both holders set their views and listeners again in bind.
     */
    @Override
    public void onHolderRecycled(RecyclerView.ViewHolder holder) {
    }

}
