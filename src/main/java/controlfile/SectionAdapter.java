/*
 * Shows groups as one flat RecyclerView list, where each group takes one header position plus one
 * position per child item while it is expanded. setGroups and addGroup fill three parallel lists
 * (groups, children, expanded) that always grow and clear together, so one index names the same
 * group in each. Every position lookup walks these lists from the start, so adapter positions are
 * computed on demand and never stored. Binding wraps a row's place in a GroupInfo or ItemInfo and
 * passes it to the onBind hooks, whose defaults forward to the bind/create hooks. A header click
 * toggles its group and notifies the inserted or removed rows.
 */
package controlfile;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A list of groups, each a header row followed by its item rows while it is expanded. A click on
 * a header expands or collapses the group. Subclasses make and bind the two kinds of rows, either
 * through the onCreate/onBind hooks or through the create/bind hooks.
 */
public abstract class SectionAdapter<G, I> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * onCreateViewHolder and onViewRecycled branch on the values that getItemViewType returns.
     */
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_ITEM = 1;

    /** Where a group is: its index and the adapter position of its header. */
    public static class GroupUid {
        /**
         * section is the group's index in groups; position is the adapter position of its header
         * row.
         */
        public int section;
        public int position;
    }

    public static class SectionInfo extends GroupUid {
        public int itemCount;
    }

    public static class GroupInfo extends SectionInfo {
    }

    /** Where an item is: its group and its index in the group. */
    public static class ItemUid {
        /**
         * position is the item's index in its group's child list, while adapterPosition is its row
         * in the whole adapter.
         */
        public GroupUid group;
        public int position;
        public int adapterPosition;
    }

    public static class ItemInfo extends ItemUid {
        public boolean selected;
        public boolean selectable;
    }

    public interface ItemClickListener<G, I> {
        void onItemClick(int section, ItemUid itemUid, I item);

        void onGroupClick(int section, GroupUid groupUid, G group);
    }

    public interface ChangeListener {
        void onItemInserted(int position);

        void onItemRemoved(int position);
    }

    protected final Context context;
    /**
     * Index g in groups, children and expanded always refers to the same group.
     */
    private final List<G> groups = new ArrayList<G>();
    private final List<List<I>> children = new ArrayList<List<I>>();
    private final List<Boolean> expanded = new ArrayList<Boolean>();
    /**
     * Holds keys built by key(). setGroups clears them, but addGroup keeps them.
     */
    private final Set<String> selected = new HashSet<String>();
    private boolean selectable = true;
    private ItemClickListener<G, I> itemClickListener;
    private ChangeListener changeListener;

    public SectionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Group order and the expandedGroups indices both follow the iteration order of data's entry
     * set. A null list becomes an empty one. Each list is copied, so later changes to the caller's
     * lists do not reach the adapter.
     */
    @SuppressWarnings("unchecked")
    public void setGroups(Map<G, ? extends List> data, SparseBooleanArray expandedGroups) {
        groups.clear();
        children.clear();
        expanded.clear();
        selected.clear();
        if (data != null) {
            int i = 0;
            for (Map.Entry<G, ? extends List> e : data.entrySet()) {
                groups.add(e.getKey());
                children.add(e.getValue() == null ? new ArrayList<I>() : new ArrayList<I>((List<I>) e.getValue()));
                expanded.add(expandedGroups != null && expandedGroups.get(i, false));
                i++;
            }
        }
        notifyDataSetChanged();
    }

    public void addGroup(G group, List<I> items, boolean expand) {
        groups.add(group);
        children.add(items == null ? new ArrayList<I>() : new ArrayList<I>(items));
        expanded.add(expand);
        notifyDataSetChanged();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public void setItemClickListener(ItemClickListener<G, I> listener) {
        this.itemClickListener = listener;
    }

    public void setChangeListener(ChangeListener listener) {
        this.changeListener = listener;
    }

    public void select(ItemUid uid) {
        selected.add(key(uid));
    }

    public void deselect(ItemUid uid) {
        selected.remove(key(uid));
    }

    private static String key(ItemUid uid) {
        // Section 2, item 5 gives "2:5"; with no group it gives "-1:5". Keys go by index, so they
        // only stay meaningful while the groups keep their order.
        return (uid.group == null ? -1 : uid.group.section) + ":" + uid.position;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int g = 0; g < groups.size(); g++) {
            // Example: group A expanded with 2 items and group B collapsed give (1+2)+(1+0) = 4
            // rows.
            count += 1 + (expanded.get(g) ? children.get(g).size() : 0);
        }
        return count;
    }

    /**
     * {group index, item index or -1 for the header}
     */
    private int[] locate(int position) {
        // A third element holds the header's adapter position. Example, A expanded with 2 items
        // and B collapsed: position 2 skips A's header (p=1), then 2 < 1+2 gives {0, 1, 0};
        // position 3 matches B's header and gives {1, -1, 3}.
        int p = 0;
        for (int g = 0; g < groups.size(); g++) {
            if (p == position) {
                return new int[]{g, -1, p};
            }
            p++;
            if (expanded.get(g)) {
                int n = children.get(g).size();
                if (position < p + n) {
                    return new int[]{g, position - p, p - 1};
                }
                p += n;
            }
        }
        // Reached only when position is at or past getItemCount().
        return null;
    }

    /** The group or item at the adapter position. */
    public Object getItemAt(int position) {
        int[] at = locate(position);
        if (at == null) {
            return null;
        }
        return at[1] < 0 ? groups.get(at[0]) : children.get(at[0]).get(at[1]);
    }

    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        // An out-of-range position counts as an item row.
        return at != null && at[1] < 0 ? TYPE_GROUP : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent) : onCreateItemViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int[] at = locate(position);
        if (at == null) {
            return;
        }
        // A new GroupInfo is built on each bind, and the click listeners below capture it.
        final GroupInfo group = new GroupInfo();
        group.section = at[0];
        group.position = at[2];
        group.itemCount = children.get(at[0]).size();
        if (at[1] < 0) {
            final G g = groups.get(at[0]);
            onBindGroupViewHolder(holder, group, g, expanded.get(at[0]));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recomputed at click time, because toggling an earlier group after this bind
                    // moves this header.
                    group.position = headerPosition(group.section);
                    toggle(group.section, group.position);
                    if (itemClickListener != null) {
                        itemClickListener.onGroupClick(group.section, group, g);
                    }
                }
            });
        } else {
            // These fields are the state as of this bind; a later select() or toggle does not
            // update them until the row is bound again.
            final ItemInfo info = new ItemInfo();
            info.group = group;
            info.position = at[1];
            info.adapterPosition = position;
            info.selectable = selectable;
            info.selected = selected.contains(key(info));
            final I item = children.get(at[0]).get(at[1]);
            onBindItemViewHolder(holder, info, item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(info.group.section, info, item);
                    }
                }
            });
        }
    }

    private int headerPosition(int section) {
        int p = 0;
        for (int g = 0; g < section; g++) {
            p += 1 + (expanded.get(g) ? children.get(g).size() : 0);
        }
        return p;
    }

    private void toggle(int section, int headerPosition) {
        // The rows that are added or removed start right after the header; n may be 0, which gives
        // an empty range.
        boolean open = !expanded.get(section);
        expanded.set(section, open);
        int n = children.get(section).size();
        if (open) {
            notifyItemRangeInserted(headerPosition + 1, n);
            if (changeListener != null) {
                // The listener gets only the first changed position, not the count.
                changeListener.onItemInserted(headerPosition + 1);
            }
        } else {
            notifyItemRangeRemoved(headerPosition + 1, n);
            if (changeListener != null) {
                changeListener.onItemRemoved(headerPosition + 1);
            }
        }
        // Rebinds the header so that its view gets the new expanded state.
        notifyItemChanged(headerPosition);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Only header holders reach the reset hook; item holders get nothing beyond the default
        // handling.
        if (holder.getItemViewType() == TYPE_GROUP) {
            resetGroupViewHolder(holder);
        }
    }

    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent) {
        return createGroupHolder(parent);
    }

    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createHistoryHolder(parent);
    }

    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, SectionInfo section, G group, boolean expand) {
        // The cast holds for calls from onBindViewHolder, which always passes a GroupInfo. The
        // expanded flag is inverted into isCollapsed.
        bindGroupHolder(holder, (GroupInfo) section, group, !expand);
    }

    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, ItemInfo info, I item) {
        bindHistoryHolder(holder, info, item);
    }

    public void resetGroupViewHolder(RecyclerView.ViewHolder holder) {
        // Called for header holders only, from onViewRecycled.
        onHolderRecycled(holder);
    }

    public RecyclerView.ViewHolder createGroupHolder(ViewGroup parent) {
        // Thrown unless the subclass overrides this method or onCreateGroupViewHolder;
        // createHistoryHolder below works the same way for item rows.
        throw new UnsupportedOperationException("no group rows");
    }

    public RecyclerView.ViewHolder createHistoryHolder(ViewGroup parent) {
        throw new UnsupportedOperationException("no item rows");
    }

    public void bindGroupHolder(RecyclerView.ViewHolder holder, GroupInfo info, G group, boolean isCollapsed) {
    }

    public void bindHistoryHolder(RecyclerView.ViewHolder holder, ItemInfo info, I item) {
    }

    public void onHolderRecycled(RecyclerView.ViewHolder holder) {
    }
}
