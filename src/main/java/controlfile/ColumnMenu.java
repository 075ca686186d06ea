/*
 * Shows a list of AppMenuItems as a vertical column of buttons inside a scroll view, reusing row
 * views across calls. setItems grows or hides pooled ItemHolders through ensureItemCount, binds
 * each item's tinted icon and title, then shows the panel. Clicks and long clicks find their item
 * through the row's index tag: a click runs the item and reports it to the abstract onItemClick
 * with the position shifted by offset, and a long click toasts the title when the item has no
 * handler.
 */
package controlfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalnolin.clean.pop.esclasses.ESScrollView;
import com.jalnolin.clean.pop.esclasses.ThemedLayoutInflater;
import com.jalnolin.clean.ui.theme.ThemeManager;
import com.jalnolin.clean.ui.view.ToastUtils;
import com.filemanager.explorer.exmanager.exfile.R;

import java.util.LinkedList;
import java.util.List;

public abstract class ColumnMenu implements MenuPopup.MenuContent {

    private Context context;
    private ThemeManager theme;
    private int offset;
    protected List<AppMenuItem> items = new LinkedList<>();
    private View rootView;
    private LinearLayout panel;
    private int itemCount;
    private ESScrollView scrollView;
    private View topMarker, bottomMarker;
    /**
     * Holders are keyed by row index; rows are hidden, never removed, when the list shrinks.
     */
    private SparseArray<ItemHolder> holders = new SparseArray<>();

    boolean expanded = false;

    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the row index set in createHolder.
            int position = (int) v.getTag();
            AppMenuItem item = getItem(position);
            if (item != null) {
                item.performClick();
                // Positions are reported shifted by offset; with offset 5 the second row (position
                // 1) reports 6.
                onItemClick(offset + position, item);
            }
        }
    };
    private View.OnLongClickListener itemLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            int position = (int) v.getTag();
            AppMenuItem item = getItem(position);
            if (item != null) {
                // Without a handler the title is toasted, falling back to the title resource when
                // no text title is cached.
                if (item.getHandler() == null) {
                    CharSequence title = item.getTitle();
                    if (title == null)
                        title = context.getString(item.getTitleRes());
                    ToastUtils.show(context, title, Toast.LENGTH_SHORT);
                } else {
                    item.performLongClick();
                }
            }
            return true;
        }
    };

    public ColumnMenu(Context cxt, int offset) {
        context = cxt;
        this.offset = offset;

        theme = ThemeManager.getInstance();
        initView();
    }

    private void initView() {
        rootView = ThemedLayoutInflater.wrap(context).inflate(R.layout.single_column_menu, null);
        scrollView = (ESScrollView) rootView.findViewById(R.id.extra_edit_scroll);
        topMarker = rootView.findViewById(R.id.point_top);
        bottomMarker = rootView.findViewById(R.id.point_bottom);
        scrollView.getView();
        scrollView.setOnScrollListener(new ESScrollView.OnScrollListener() {
            @Override
            public void onScrollStart() {
            }

            @Override
            public void onScrollStop() {
            }

            @Override
            public void onScrollIdle() {
            }
        });
        panel = (LinearLayout) rootView.findViewById(R.id.extra_edit_panel);
    }

    /**
     * Each row carries its index as a tag so the shared listeners can look up its item.
     */
    protected ItemHolder createHolder(int index) {
        LinearLayout item = (LinearLayout) ThemedLayoutInflater.wrap(context).inflate(R.layout.item_single_column_menu, null);

        Button button = (Button) item.findViewById(R.id.button);
        final ItemHolder holder = new ItemHolder();
        holder.itemView = item;
        holder.button = button;
        holder.itemView.setTag(index);
        holder.itemView.setOnClickListener(itemClickListener);
        holder.itemView.setOnLongClickListener(itemLongClickListener);
        return holder;
    }

    /**
     * Shrinking hides rows from count up to the old itemCount; growing shows existing rows or
     * creates new ones. From 5 to 3, rows 3 and 4 are hidden; from 3 back to 6, rows 3 and 4 are
     * shown again and row 5 is created.
     */
    private void ensureItemCount(int count) {
        if (itemCount > count) {
            for (int i = count; i < itemCount; i++) {
                ItemHolder holder = holders.get(i);
                holder.hide();
            }
        } else {
            for (int i = itemCount; i < count; i++) {
                ItemHolder holder;
                holder = holders.get(i);
                if (holder == null) {
                    holder = createHolder(i);
                    holders.put(i, holder);
                    // New rows are inserted at position 0, so a higher index sits higher in the
                    // panel and item 0 ends up at the bottom.
                    panel.addView(holder.itemView, 0, new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            context.getResources().getDimensionPixelSize(R.dimen.dp_48)));
                } else {
                    holder.show();
                }
            }
        }
        itemCount = count;
    }

    private void bindHolder(AppMenuItem item, ItemHolder holder, boolean first) {
        Button button = holder.button;
        Drawable drawable = item.getIcon();
        // An uncached icon is loaded, tinted and cached; a cached wrapper is tinted again in place
        // with the current theme color.
        if (drawable == null) {
            drawable = theme.getDrawable(item.getIconRes());
            drawable = DensityUtil.tintDrawable(drawable, theme.getThemeColor(R.color.tint_popmenu_item_icon));
            item.cacheIcon(drawable);
        } else if (drawable instanceof DrawableWrapper) {
            DrawableTinter.tint(drawable, theme.getThemeColor(R.color.tint_popmenu_item_icon));
        } else {
            DensityUtil.tintDrawable(drawable, theme.getThemeColor(R.color.tint_popmenu_item_icon));
        }
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.dp_20);
        drawable.setBounds(0, 0, iconSize, iconSize);
        button.setCompoundDrawables(drawable, null, null, null);
        CharSequence text = item.getTitle();
        // A null title falls back to the title resource id.
        if (text == null) {
            button.setText(item.getTitleRes());
        } else {
            button.setText(text);
        }
        // Shows the row in case an earlier shrink hid it.
        holder.show();
    }

    @Override
    public void setItems(List<AppMenuItem> items) {
        this.items = items;
        int count = items.size();
        // After ensureItemCount a holder exists for every index below count, so the loop below
        // finds no null holder.
        if (count != itemCount) {
            ensureItemCount(count);
        }
        for (int i = 0; i < count; i++) {
            ItemHolder holder = holders.get(i);
            bindHolder(this.items.get(i), holder, i == 0);
        }
        showPanel();
    }

    /**
     * Scrolls back to the panel, hides both edge markers and resets expanded.
     */
    public void showPanel() {
        panel.setVisibility(View.VISIBLE);
        ESScrollView.scrollToPanel(scrollView, panel);
        topMarker.setVisibility(View.GONE);
        bottomMarker.setVisibility(View.GONE);
        expanded = false;
    }

    @Override
    public View getView() {
        return rootView;
    }

    public abstract void onItemClick(int offset, AppMenuItem item);

    public void onDismiss() {

    }

    /**
     * Out-of-range positions return null instead of throwing, so listeners ignore tags beyond the
     * current list.
     */
    public AppMenuItem getItem(int pos) {
        try {
            return items.get(pos);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Pairs a row view with its button and toggles the row's visibility.
     */
    public class ItemHolder {
        private View itemView;
        private Button button;

        public void show() {
            itemView.setVisibility(View.VISIBLE);
        }

        public void hide() {
            itemView.setVisibility(View.GONE);
        }
    }

    public void refreshScroll() {
        ESScrollView.scrollToPanel(scrollView, panel);
    }

}
