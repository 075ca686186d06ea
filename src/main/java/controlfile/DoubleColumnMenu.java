/*
 * Lays menu items out in two columns of buttons: even indexes go into the left column and odd ones
 * into the right, so items fill the menu row by row. setItems rounds the item count up to a number
 * of rows, grows or hides the per-index view holders to match, and then binds an icon and a title
 * into each button. Holders are created once and kept in a sparse array keyed by slot index, so a
 * shorter list hides views rather than removing them. Clicks and long clicks find their item by
 * the index stored in the button's tag, and subclasses receive clicks through onItemSelected.
 */
package controlfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.LinkedList;
import java.util.List;

public abstract class DoubleColumnMenu implements PopMenu.PopMenuListener {

    protected List<AppMenuItem> items = new LinkedList<>();
    /**
     * One holder per slot index. Holders stay here after the list shrinks; slots at or beyond
     * 2*pairCount are hidden rather than removed.
     */
    private SparseArray<ItemHolder> itemHolders = new SparseArray<>();

    private View rootView;
    private LinearLayout leftColumn;
    private LinearLayout rightColumn;

    private Context context;
    private ThemeManager theme;

    /**
     * Number of rows currently shown. Each row holds two slots, so slots 0 to 2*pairCount-1 exist
     * and are visible.
     */
    private int pairCount;
    /**
     * Added to the slot index only when a click is reported through onItemSelected; item lookup
     * uses the raw index.
     */
    private int indexOffset;

    public class ItemHolder {
        private Button button;
        private View itemView;

        /**
         * Makes the slot visible again and clears its icon and text, so a reused slot shows
         * nothing stale until it is bound.
         */
        public void reset() {
            itemView.setVisibility(View.VISIBLE);
            button.setCompoundDrawables(null, null, null, null);
            button.setText(null);
        }

        public void show() {
            itemView.setVisibility(View.VISIBLE);
        }

        public void hide() {
            itemView.setVisibility(View.GONE);
        }
    }

    public DoubleColumnMenu(Context context, int indexOffset) {
        this.context = context;
        this.indexOffset = indexOffset;
        theme = ThemeManager.getInstance();
        initViews();
    }

    private void initViews() {
        rootView = ThemedLayoutInflater.wrap(context).inflate(
                R.layout.double_column_menu, null);
        leftColumn = (LinearLayout) rootView.findViewById(
                android.support.v7.appcompat.R.id.left);
        rightColumn = (LinearLayout) rootView.findViewById(
                android.support.v7.appcompat.R.id.right);
    }

    /**
     * The index is stored as the button's tag, and both listeners read it back as an Integer to
     * look up the item.
     */
    protected ItemHolder createItemHolder(int index) {
        LinearLayout group = (LinearLayout) ThemedLayoutInflater.wrap(context).inflate(
                R.layout.item_double_column_menu, null);
        Button button = (Button) group.findViewById(R.id.button);
        group.findViewById(R.id.divider);

        ItemHolder holder = new ItemHolder();
        holder.itemView = group;
        holder.button = button;

        holder.button.setTag(index);
        holder.button.setOnClickListener(itemClickListener);
        holder.button.setOnLongClickListener(itemLongClickListener);

        return holder;
    }


    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Looks the item up by the raw slot index; indexOffset is added only for the callback.
            int index = (Integer) view.getTag();
            AppMenuItem item = getItem(index);
            if (item != null) {
                item.performAction();
                onItemSelected(indexOffset + index, item);
            }
        }
    };

    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            if (view != null && view.getTag() != null) {
                int index = (Integer) view.getTag();
                AppMenuItem item = getItem(index);
                if (item != null && context != null) {
                    // With no long-click action, the title is shown as a short toast, using the
                    // title resource when the item has no text title.
                    if (item.getLongClickAction() == null) {
                        CharSequence title = item.getTitle();
                        title = title == null ? context.getString(item.getTitleRes()) : title;
                        ToastUtils.show(context, title,
                                Toast.LENGTH_SHORT);
                    } else {
                        item.performLongClickAction();
                    }
                }
            }
            // Returns true in every case, so the long press is consumed even when no item matches.
            return true;
        }
    };

    /**
     * Returns null instead of throwing for an index outside the list. For example, the spare slot
     * of an odd-sized list is tagged with the list size, so a click on it is ignored.
     */
    public AppMenuItem getItem(int index) {
        try {
            return items.get(index);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void setItems(List<AppMenuItem> items) {
        this.items = items;
        int count = items.size();
        // Rounds up: 5 items give (5+1)/2 = 3 rows, which means slots 0 to 5 with slot 5 as the
        // spare; 4 items give 2 rows.
        int newPairCount = (count + 1) / 2;

        if (newPairCount != pairCount) {
            updatePairCount(newPairCount);
        }

        for (int i = 0; i < count; i++) {
            AppMenuItem item = items.get(i);
            // A holder exists here because updatePairCount has already created slots 0 to
            // 2*pairCount-1.
            ItemHolder h = itemHolders.get(i);
            bindItem(item, h, (i / 2 + 1 == pairCount));
        }

        if (count % 2 == 1) {
            ItemHolder holder = itemHolders.get(count);
            if (holder != null) {
                // the spare right-column slot is filled with a real item but kept invisible
                bindItem(items.get(0), holder, false);
                holder.itemView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updatePairCount(int newPairCount) {
        if (newPairCount > pairCount) {
            // Growing creates holders only for slots never made before and adds each one to the
            // column matching its parity. It then resets every slot in the new range, including
            // holders that were hidden earlier.
            for (int i = pairCount * 2; i < newPairCount * 2; i++) {
                ItemHolder h = itemHolders.get(i);
                if (h == null) {
                    h = createItemHolder(i);
                    itemHolders.put(i, h);
                    if (i % 2 == 0) {
                        leftColumn.addView(h.itemView);
                    } else {
                        rightColumn.addView(h.itemView);
                    }
                }
                h.reset();
            }
        } else if (newPairCount < pairCount) {
            // Shrinking hides the slots past the new row count; their holders stay in the array
            // for reuse.
            for (int i = newPairCount * 2; i < pairCount * 2; i++) {
                ItemHolder h = itemHolders.get(i);
                h.hide();
            }
        }
        pairCount = newPairCount;
    }

    private void bindItem(AppMenuItem item, ItemHolder holder, boolean isLast) {
        Button button = holder.button;

        Drawable icon = item.getIcon();
        // With no drawable, the icon is loaded from the item's icon resource, tinted with the
        // theme's menu icon colour and stored back on the item, so later binds take the other
        // branch.
        if (icon == null) {
            icon = theme.getDrawable(item.getIconRes());
            icon = DensityUtils.tint(
                    icon,
                    theme.getThemeColor(R.color.tint_popmenu_item_icon));
            item.setIconDrawable(icon);
        } else {
            // Wrapped drawables are tinted in place; any other drawable is replaced by the result
            // of DensityUtils.tint.
            if (icon instanceof DrawableWrapper) {
                DrawableTinter.setTint(icon, theme.getThemeColor(R.color.tint_popmenu_item_icon));
            } else {
                icon = DensityUtils.tint(icon,
                        theme.getThemeColor(R.color.tint_popmenu_item_icon));
            }
        }

        // setCompoundDrawables draws with the bounds the drawable already has, so a 20dp square is
        // set first.
        int size = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
        icon.setBounds(0, 0, size, size);
        button.setCompoundDrawables(icon, null, null, null);

        CharSequence title = item.getTitle();
        if (title == null) {
            button.setText(item.getTitleRes());
        } else {
            button.setText(title);
        }

        // Makes a slot hidden by an earlier shrink visible once it is bound again.
        holder.show();
    }

    @Override
    public View getView() {
        return rootView;
    }

    /**
     * Called after the item's own action has run, with indexOffset added to the slot index.
     */
    public abstract void onItemSelected(int index, AppMenuItem item);
}
