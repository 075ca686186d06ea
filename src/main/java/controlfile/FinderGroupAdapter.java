/*
 * Supplies the finder popup's RecyclerView with one row per filter group. Each row is inflated and
 * bound through FinderItemViewHolder, which gets the shared change listener on every bind. The
 * adapter keeps its own list of the groups given to setGroups. It also records where the Type
 * group was last bound, so that notifyTypeChanged can redraw just that row when a change in
 * another group alters which type items are enabled.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolin.clean.pop.app.finder.data.FinderGroupData;
import com.jalnolin.clean.pop.app.finder.data.FinderGroupData.GroupType;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FinderGroupAdapter extends RecyclerView.Adapter {

    public interface OnItemChangedListener {

        void onItemChanged(FinderGroupData item, int position);
    }

    private OnItemChangedListener listener;
    private Context context;
    /**
     * Holds references copied in by setGroups, so later changes to the caller's list do not reach
     * the rows.
     */
    private List<FinderGroupData> groups;
    /**
     * Adapter position of the Type group as of its last bind; it stays -1 until that row has been
     * bound at least once.
     */
    private int typePosition = -1;

    public FinderGroupAdapter(Context context) {
        this.context = context;
        groups = new CopyOnWriteArrayList<FinderGroupData>();
    }

    /**
     * Replaces the contents without notifying; the caller must trigger a redraw, as
     * FinderPopView.setData does with notifyDataSetChanged.
     */
    public void setGroups(List<FinderGroupData> groups) {
        this.groups.clear();
        this.groups.addAll(groups);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @Override
    public FinderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItemHolder((FinderItemViewHolder) holder, position);
    }

    public FinderItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View filterItem = LayoutInflater.from(context).inflate(R.layout.finder_popview_item_layout, parent, false);
        FinderItemViewHolder viewHolder = new FinderItemViewHolder(context, filterItem);
        return viewHolder;
    }

    public void bindItemHolder(FinderItemViewHolder holder, int position) {
        FinderGroupData group = groups.get(position);
        // Setting the listener on each bind means a holder created before setListener, or a
        // recycled one, still reports to the current listener.
        holder.setListener(listener);
        holder.bind(group, position);
        if (group.groupType == GroupType.Type) {
            typePosition = position;
        }
    }

    public void setListener(OnItemChangedListener listener) {
        this.listener = listener;
    }

    public void notifyTypeChanged() {
        // The size check guards against a position recorded before the list was replaced by a
        // shorter one.
        if (-1 != typePosition && typePosition < groups.size()) {
            notifyItemChanged(typePosition);
        }
    }

}
