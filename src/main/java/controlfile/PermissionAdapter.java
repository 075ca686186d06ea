/*
 * Feeds a sectioned RecyclerView in which each section is a PermissionGroupItem header with
 * ListItem rows. The SectionAdapter base drives the create, bind and reset hooks here. Headers and
 * rows get separate layouts and view holders, and taps on a row's checkbox are passed to an
 * optional OnPermissionClickListener.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.app.analysis.viewholders.PermissionGroupViewHolder;
import com.jalnolin.clean.pop.app.analysis.viewholders.PermissionItemViewHolder;
import com.filemanager.explorer.exmanager.exfile.R;

import controlfile.PermissionGroups.PermissionGroupItem;
import controlfile.PermissionItems.ListItem;

public class PermissionAdapter extends SectionAdapter<PermissionGroupItem, ListItem> {

    /**
     * May be null; clicks are then ignored.
     */
    private OnPermissionClickListener listener;

    public PermissionAdapter(Context context, OnPermissionClickListener listener) {
        super(context);
        this.listener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.analysis_result_sensitive_permission_group_item,parent,false);
        return new PermissionGroupViewHolder(context,view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.analysis_result_sensitive_permission_item, parent, false);
        return new PermissionItemViewHolder(context, view);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, SectionInfo section, PermissionGroupItem group,
                                      boolean expand) {
        PermissionGroupViewHolder groupViewHolder = (PermissionGroupViewHolder) holder;
        // The expand flag from the base class tells the group view holder whether to draw the
        // section as open.
        groupViewHolder.bind(group, expand);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final ItemInfo info, final ListItem item) {
        PermissionItemViewHolder itemViewHolder = (PermissionItemViewHolder) holder;
        itemViewHolder.bind(item);
        // The click listener is set again on every bind, so a recycled row reports the info and
        // item it currently shows, not those of an earlier bind.
        itemViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(info, item);
            }
        });
    }

    @Override
    public void resetGroupViewHolder(RecyclerView.ViewHolder holder) {
        PermissionGroupViewHolder groupViewHolder = (PermissionGroupViewHolder) holder;
        // Hides the header's description view.
        groupViewHolder.hideDescription();
    }

    public interface OnPermissionClickListener {
        void onItemClick(ItemInfo info, ListItem item);
    }
}
